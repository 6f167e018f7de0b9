/*
 * Maps drawable names to fixed int resource IDs. Each ID is 2130837504 (0x7F020000) plus an entry
 * index, and the 272 fields take every value from 2130837504 to 2130837775 exactly once. Down the
 * fields the IDs climb by one outside the lanberix_color_ block; by name the order is plain
 * character order, except that the lanberix_ group sits between shortbutton and splashscreenimage.
 * The R class shown declares no members, so these constants are reached through the name
 * R$drawable.
 */
package com.zalnolia.app.bankhx;

/**
 * All members are static final int fields set from literals, so Java treats them as compile-time
 * constants and copies their values into every class that names them; after changing an ID here,
 * those classes keep the old number until they are recompiled.
 */
public final class R$drawable {
    /**
     * Index 0 sits at the base 2130837504 itself; each later field in this run adds one, so a
     * field's index is its ID minus 2130837504, e.g. 2130837509 - 2130837504 = 5 for abc.
     */
    public static final int a10dcbbf4cce62f762a2aaa148d556bd_n = 2130837504;
    public static final int a50a141f12de6341fba65b0ad0433500_n = 2130837505;
    public static final int a5de21c670ae7c3f6f3f1f37029303c9_n = 2130837506;
    public static final int a98d51a19d8a121ce581499d7b701668_n = 2130837507;
    public static final int aa113ef6b61820daa5611c870ed8d5ee_n = 2130837508;
    /**
     * Names in this run follow plain character order, digits before letters and a shorter name
     * before its longer extensions, so aa113ef6…_n at index 4 precedes abc at 5, and abc precedes
     * abc123 at 6.
     */
    public static final int abc = 2130837509;
    public static final int abc123 = 2130837510;
    /**
     * An underscore orders before lowercase letters, so alert_bluebutton (7) and alert_confirm (8)
     * precede alertbg (9), alertbluebutton (10) and alertconfirm (11); each spelling is a separate
     * field with its own ID, and choosing one never yields the other's drawable.
     */
    public static final int alert_bluebutton = 2130837511;
    public static final int alert_confirm = 2130837512;
    public static final int alertbg = 2130837513;
    public static final int alertbluebutton = 2130837514;
    public static final int alertconfirm = 2130837515;
    public static final int arrow_one = 2130837516;
    public static final int arrow_red = 2130837517;
    public static final int arrow_two = 2130837518;
    public static final int assistant_1 = 2130837519;
    public static final int assistant_2 = 2130837520;
    /**
     * b706835d…_n (index 17) precedes back (18) because the digit 7 orders before the letter a.
     */
    public static final int b706835de79a2b4e80506f582af3676a_n = 2130837521;
    public static final int back = 2130837522;
    public static final int background = 2130837523;
    /**
     * The twelve banking_ entries run contiguously from index 20 (2130837524) to 31 (2130837535).
     */
    public static final int banking_account = 2130837524;
    public static final int banking_cash_withdrawal = 2130837525;
    public static final int banking_convenience_payment = 2130837526;
    public static final int banking_corporation = 2130837527;
    public static final int banking_credit = 2130837528;
    public static final int banking_depository = 2130837529;
    public static final int banking_electronic = 2130837530;
    public static final int banking_exchange = 2130837531;
    public static final int banking_financial = 2130837532;
    public static final int banking_fund = 2130837533;
    public static final int banking_gold = 2130837534;
    public static final int banking_transfer = 2130837535;
    public static final int bcbe3365e6ac95ea2c0343a2395834dd_n = 2130837536;
    public static final int below = 2130837537;
    public static final int below1 = 2130837538;
    public static final int below2 = 2130837539;
    public static final int below_shadow = 2130837540;
    public static final int bg_02 = 2130837541;
    public static final int bg_03 = 2130837542;
    public static final int button_ts = 2130837543;
    public static final int c6f057b86584942e415435ffb1fa93d4_n = 2130837544;
    public static final int cakecenter = 2130837545;
    public static final int cakepointer = 2130837546;
    /**
     * checkbox_checked (43) and checkbox_unchecked (44) are adjacent IDs, as are radio_checked
     * (138) and radio_unchecked (139) further down.
     */
    public static final int checkbox_checked = 2130837547;
    public static final int checkbox_unchecked = 2130837548;
    /**
     * The eight credit_ entries hold indexes 45 to 52, one for each digit 1 to 8.
     */
    public static final int credit_1 = 2130837549;
    public static final int credit_2 = 2130837550;
    public static final int credit_3 = 2130837551;
    public static final int credit_4 = 2130837552;
    public static final int credit_5 = 2130837553;
    public static final int credit_6 = 2130837554;
    public static final int credit_7 = 2130837555;
    public static final int credit_8 = 2130837556;
    /**
     * d14 (53) precedes datebg (54) because the digit 1 orders before the letter a; the same rule
     * places c6f057b8…_n (40) before cakecenter (41).
     */
    public static final int d14 = 2130837557;
    public static final int datebg = 2130837558;
    public static final int dian0 = 2130837559;
    public static final int error = 2130837560;
    public static final int f1c1592588411002af340cbaedd6fc33_n = 2130837561;
    public static final int fae0b27c451c728867a567e8c1bb4e53_n = 2130837562;
    public static final int fastregist_1 = 2130837563;
    public static final int fastregist_2 = 2130837564;
    public static final int favorite_1 = 2130837565;
    public static final int favorite_2 = 2130837566;
    public static final int find_button = 2130837567;
    public static final int gantanhao = 2130837568;
    /**
     * get_message (65), getmessage (66) and getmessagelong (67) are three distinct fields; the
     * underscore form sorts first.
     */
    public static final int get_message = 2130837569;
    public static final int getmessage = 2130837570;
    public static final int getmessagelong = 2130837571;
    /**
     * green_add (68) and greenadd (69) likewise differ only by the underscore and have separate
     * IDs.
     */
    public static final int green_add = 2130837572;
    public static final int greenadd = 2130837573;
    public static final int hidden = 2130837574;
    public static final int home = 2130837575;
    public static final int hxbanking1 = 2130837576;
    public static final int hxbanking2 = 2130837577;
    public static final int hxlife1 = 2130837578;
    public static final int hxlife2 = 2130837579;
    public static final int icon = 2130837580;
    public static final int input = 2130837581;
    /**
     * keyboardbg (78) and lanberix_pic_keyboardbg (194) share the tail of their names but are
     * unrelated IDs 116 apart.
     */
    public static final int keyboardbg = 2130837582;
    /**
     * The numbered life_ names sort as text, not as numbers: life_1 (79) is followed by life_10,
     * life_11 and life_12 (80 to 82), and only then by life_2 at 83 through life_9 at 90.
     */
    public static final int life_1 = 2130837583;
    public static final int life_10 = 2130837584;
    public static final int life_11 = 2130837585;
    public static final int life_12 = 2130837586;
    public static final int life_2 = 2130837587;
    public static final int life_3 = 2130837588;
    public static final int life_4 = 2130837589;
    public static final int life_5 = 2130837590;
    public static final int life_6 = 2130837591;
    public static final int life_7 = 2130837592;
    public static final int life_8 = 2130837593;
    public static final int life_9 = 2130837594;
    /**
     * The life_ entries with word suffixes follow the numbered ones, from life_air_ticket at 91 to
     * life_train_ticket at 102, since the digit 9 orders before the letter a.
     */
    public static final int life_air_ticket = 2130837595;
    public static final int life_bank_collections = 2130837596;
    public static final int life_convenience_payment = 2130837597;
    public static final int life_credit_payment = 2130837598;
    public static final int life_fallow_recreation = 2130837599;
    public static final int life_favorable_info = 2130837600;
    public static final int life_hotel = 2130837601;
    public static final int life_lottery_ticket = 2130837602;
    public static final int life_mobile_mall = 2130837603;
    public static final int life_special_commercial_tenant = 2130837604;
    public static final int life_telephone_fare_recharge = 2130837605;
    public static final int life_train_ticket = 2130837606;
    public static final int liststatus = 2130837607;
    /**
     * The login_ entries have digit suffixes 2, 3, 4, 6 and 7, then login_a and login_two; digits
     * sort first, so these run from 104 to 110.
     */
    public static final int login_2 = 2130837608;
    public static final int login_3 = 2130837609;
    public static final int login_4 = 2130837610;
    public static final int login_6 = 2130837611;
    public static final int login_7 = 2130837612;
    public static final int login_a = 2130837613;
    public static final int login_two = 2130837614;
    /**
     * long_button (111), longbutton (112) and longbutton_grey (113) are three separate IDs; as
     * with short_button and shortbutton below, the spelling picks the field.
     */
    public static final int long_button = 2130837615;
    public static final int longbutton = 2130837616;
    public static final int longbutton_grey = 2130837617;
    public static final int menu_buttom = 2130837618;
    public static final int menu_middle = 2130837619;
    public static final int menu_top = 2130837620;
    public static final int middle = 2130837621;
    public static final int middle1 = 2130837622;
    public static final int middle2 = 2130837623;
    public static final int minus_1 = 2130837624;
    public static final int minus_2 = 2130837625;
    public static final int much_unselect = 2130837626;
    /**
     * The plain num_ entries (123 to 131) and the lanberix_pic_num_ entries (198 to 206) carry
     * matching suffixes yet have their own IDs.
     */
    public static final int num_del_normal = 2130837627;
    public static final int num_del_pressed = 2130837628;
    public static final int num_del_style = 2130837629;
    public static final int num_normal = 2130837630;
    public static final int num_ok_normal = 2130837631;
    public static final int num_ok_pressed = 2130837632;
    public static final int num_ok_style = 2130837633;
    public static final int num_pressed = 2130837634;
    public static final int num_style = 2130837635;
    public static final int ok = 2130837636;
    public static final int onloading_two = 2130837637;
    public static final int progindr = 2130837638;
    public static final int progress_bar_layer = 2130837639;
    public static final int q1 = 2130837640;
    public static final int q2 = 2130837641;
    public static final int radio_checked = 2130837642;
    public static final int radio_unchecked = 2130837643;
    public static final int recommend = 2130837644;
    public static final int right = 2130837645;
    public static final int round_rectangle_backg = 2130837646;
    public static final int round_rectangle_bg = 2130837647;
    public static final int round_rectangle_bg_pressed = 2130837648;
    public static final int safe = 2130837649;
    public static final int safe_out = 2130837650;
    public static final int segment_radio_all = 2130837651;
    public static final int select = 2130837652;
    public static final int select_bg = 2130837653;
    public static final int setting_1 = 2130837654;
    public static final int setting_2 = 2130837655;
    /**
     * short_button (152) and shortbutton (153) close the first sorted run; the next ID,
     * 2130837658, goes to a lanberix_ name, not to splashscreenimage.
     */
    public static final int short_button = 2130837656;
    public static final int shortbutton = 2130837657;
    /**
     * The lanberix_ group takes IDs between shortbutton (153) and splashscreenimage (229),
     * although by character order its names would fall between keyboardbg (78) and life_1 (79);
     * the four app_list_corner_ entries are 154 to 157.
     */
    public static final int lanberix_app_list_corner_round = 2130837658;
    public static final int lanberix_app_list_corner_round_bottom = 2130837659;
    public static final int lanberix_app_list_corner_round_top = 2130837660;
    public static final int lanberix_app_list_corner_shape = 2130837661;
    /**
     * The lanberix_color_ entries break the sequence. They hold indexes 263 to 271, above yuan3 at
     * 262, yet they sit in name order among the lanberix_ fields. Walking the IDs in field order
     * jumps from 2130837661 to 2130837767 here.
     */
    public static final int lanberix_color_black = 2130837767;
    /**
     * Inside the color block the IDs do not follow field order either: button_text_color is 267
     * while the next field, file_list_item_normal, is 271.
     */
    public static final int lanberix_color_button_text_color = 2130837771;
    public static final int lanberix_color_file_list_item_normal = 2130837775;
    /**
     * file_list_item_press (270) is one below file_list_item_normal (271), the reverse of their
     * field order.
     */
    public static final int lanberix_color_file_list_item_press = 2130837774;
    /**
     * gray (264) comes right after black (263) by ID, while title_text_color, last in field order,
     * is 265.
     */
    public static final int lanberix_color_gray = 2130837768;
    public static final int lanberix_color_main_menu_text_color = 2130837772;
    public static final int lanberix_color_point_text_color = 2130837770;
    public static final int lanberix_color_text_color = 2130837773;
    /**
     * In ID order the block reads black, gray, title_text_color, point_text_color,
     * button_text_color, main_menu_text_color, text_color, file_list_item_press,
     * file_list_item_normal.
     */
    public static final int lanberix_color_title_text_color = 2130837769;
    /**
     * The sequence resumes here: lanberix_pic_arrow is index 158, right after
     * lanberix_app_list_corner_shape at 157. The lanberix_pic_ entries run contiguously from
     * 2130837662 to lanberix_pic_updates_label at 2130837732 (index 228).
     */
    public static final int lanberix_pic_arrow = 2130837662;
    /**
     * Each lanberix_pic_ field is one above the previous one, so bg_edittext is 2130837663 -
     * 2130837504 = 159.
     */
    public static final int lanberix_pic_bg_edittext = 2130837663;
    public static final int lanberix_pic_bg_keyboard = 2130837664;
    public static final int lanberix_pic_bg_keyboard_off = 2130837665;
    public static final int lanberix_pic_bg_keyboard_on = 2130837666;
    public static final int lanberix_pic_bg_title = 2130837667;
    public static final int lanberix_pic_bottom_btn = 2130837668;
    public static final int lanberix_pic_bottom_btn_select = 2130837669;
    public static final int lanberix_pic_bottom_selector = 2130837670;
    public static final int lanberix_pic_btn_getmessage = 2130837671;
    public static final int lanberix_pic_btn_query = 2130837672;
    public static final int lanberix_pic_btn_tab_left = 2130837673;
    public static final int lanberix_pic_btn_tab_left_select = 2130837674;
    public static final int lanberix_pic_btn_tab_right = 2130837675;
    public static final int lanberix_pic_btn_tab_right_select = 2130837676;
    public static final int lanberix_pic_buness_list_selector = 2130837677;
    public static final int lanberix_pic_busness_delete = 2130837678;
    public static final int lanberix_pic_busness_down = 2130837679;
    public static final int lanberix_pic_busness_update = 2130837680;
    public static final int lanberix_pic_city_search_et = 2130837681;
    public static final int lanberix_pic_city_title_search_bg = 2130837682;
    public static final int lanberix_pic_custom_dialog_bg = 2130837683;
    public static final int lanberix_pic_cvn2help = 2130837684;
    public static final int lanberix_pic_datahelp = 2130837685;
    public static final int lanberix_pic_date = 2130837686;
    public static final int lanberix_pic_date1 = 2130837687;
    public static final int lanberix_pic_dialog_left_icon_anim = 2130837688;
    public static final int lanberix_pic_dialog_point_donghua = 2130837689;
    public static final int lanberix_pic_download_fail_label = 2130837690;
    public static final int lanberix_pic_exit_bg = 2130837691;
    public static final int lanberix_pic_exit_btn = 2130837692;
    public static final int lanberix_pic_exit_btn_default = 2130837693;
    public static final int lanberix_pic_exit_btn_select = 2130837694;
    public static final int lanberix_pic_ic_launcher = 2130837695;
    public static final int lanberix_pic_icon_default = 2130837696;
    public static final int lanberix_pic_install_label = 2130837697;
    public static final int lanberix_pic_keyboardbg = 2130837698;
    public static final int lanberix_pic_list_selector = 2130837699;
    public static final int lanberix_pic_new = 2130837700;
    public static final int lanberix_pic_next_month = 2130837701;
    public static final int lanberix_pic_num_del_normal = 2130837702;
    public static final int lanberix_pic_num_del_pressed = 2130837703;
    public static final int lanberix_pic_num_del_style = 2130837704;
    public static final int lanberix_pic_num_normal = 2130837705;
    public static final int lanberix_pic_num_ok_normal = 2130837706;
    public static final int lanberix_pic_num_ok_pressed = 2130837707;
    public static final int lanberix_pic_num_ok_style = 2130837708;
    public static final int lanberix_pic_num_pressed = 2130837709;
    public static final int lanberix_pic_num_style = 2130837710;
    public static final int lanberix_pic_offline_label = 2130837711;
    public static final int lanberix_pic_phone = 2130837712;
    public static final int lanberix_pic_point_indicator = 2130837713;
    public static final int lanberix_pic_point_indicator_focused = 2130837714;
    public static final int lanberix_pic_previous_month = 2130837715;
    public static final int lanberix_pic_progress_bar_bg = 2130837716;
    public static final int lanberix_pic_progress_bar_bg_left = 2130837717;
    public static final int lanberix_pic_progress_bar_bg_right = 2130837718;
    public static final int lanberix_pic_progress_bar_point = 2130837719;
    public static final int lanberix_pic_serach_btn = 2130837720;
    public static final int lanberix_pic_shape = 2130837721;
    public static final int lanberix_pic_shape_bottom = 2130837722;
    public static final int lanberix_pic_shape_middle = 2130837723;
    public static final int lanberix_pic_shape_select = 2130837724;
    public static final int lanberix_pic_shape_top = 2130837725;
    public static final int lanberix_pic_shape_transparent = 2130837726;
    public static final int lanberix_pic_small_btn_selector = 2130837727;
    public static final int lanberix_pic_small_button = 2130837728;
    public static final int lanberix_pic_small_button_select = 2130837729;
    public static final int lanberix_pic_uninstall_label = 2130837730;
    public static final int lanberix_pic_update_fail_label = 2130837731;
    public static final int lanberix_pic_updates_label = 2130837732;
    /**
     * splashscreenimage at 229 resumes the sorted run that stopped at shortbutton (153); the 75
     * lanberix_ entries in between, four app_list_corner_ and 71 pic_, account for the jump.
     */
    public static final int splashscreenimage = 2130837733;
    /**
     * The str_ entries fill twelve slots from 230 to 241: del, ok and up each with normal, pressed
     * and style, plus plain normal, pressed and style.
     */
    public static final int str_del_normal = 2130837734;
    public static final int str_del_pressed = 2130837735;
    public static final int str_del_style = 2130837736;
    public static final int str_normal = 2130837737;
    public static final int str_ok_normal = 2130837738;
    public static final int str_ok_pressed = 2130837739;
    public static final int str_ok_style = 2130837740;
    public static final int str_pressed = 2130837741;
    public static final int str_style = 2130837742;
    public static final int str_up_normal = 2130837743;
    public static final int str_up_pressed = 2130837744;
    public static final int str_up_style = 2130837745;
    /**
     * switchleft_bg through switchright_bg take 242 to 245.
     */
    public static final int switchleft_bg = 2130837746;
    public static final int switchoff_bg = 2130837747;
    public static final int switchon_bg = 2130837748;
    public static final int switchright_bg = 2130837749;
    public static final int temp = 2130837750;
    public static final int up = 2130837751;
    public static final int up1 = 2130837752;
    public static final int up2 = 2130837753;
    public static final int up_shadow = 2130837754;
    /**
     * waitloading_1 to waitloading_6 are consecutive, 251 to 256, so the ID for suffix n is
     * 2130837754 + n.
     */
    public static final int waitloading_1 = 2130837755;
    public static final int waitloading_2 = 2130837756;
    public static final int waitloading_3 = 2130837757;
    public static final int waitloading_4 = 2130837758;
    public static final int waitloading_5 = 2130837759;
    public static final int waitloading_6 = 2130837760;
    /**
     * welcome (257), wheel_bg (258) and wheel_val (259) fill the slots just before the yuan
     * entries.
     */
    public static final int welcome = 2130837761;
    public static final int wheel_bg = 2130837762;
    public static final int wheel_val = 2130837763;
    /**
     * yuan1 (260) and yuan2 (261) sit just below yuan3; IDs 263 to 271 above it already belong to
     * the lanberix_color_ block.
     */
    public static final int yuan1 = 2130837764;
    public static final int yuan2 = 2130837765;
    /**
     * This is the highest index in the regular run, 262. The whole table spans 272 entries,
     * indexes 0 to 271, and the top nine are the lanberix_color_ block.
     */
    public static final int yuan3 = 2130837766;
}
