/*
 * Maps view ids, used in layout XML and with findViewById, to ints of the form 0x7F09xxxx, where
 * 0x09 is the id type byte: Button1 = 2131296380 = 0x7F09007C is entry 0x7C. findViewById searches
 * only the hierarchy it is called on and returns null when no view there carries the id. So each
 * id works only against an inflated layout that declares it. Field names are case-sensitive. As in
 * the other resource classes, the values are compile-time constants copied into callers.
 */
package com.lanberix.hxlife;

public final class R$id
{
  /**
   * Button ids do not follow the digit in the name: Button4 is entry 123, then come Button1 124,
   * Button2 125, Button3 126, Button8 127, Button7 128, Button5 129, Button6 130, Button9 131,
   * Button10 132, ButtonC 133 and ButtonOK 134. A keypad must therefore map each field explicitly
   * rather than compute Button1 + (n - 1).
   */
  public static final int Button1 = 2131296380;
  public static final int Button10 = 2131296388;
  public static final int Button2 = 2131296381;
  public static final int Button3 = 2131296382;
  public static final int Button4 = 2131296379;
  public static final int Button5 = 2131296385;
  public static final int Button6 = 2131296386;
  public static final int Button7 = 2131296384;
  public static final int Button8 = 2131296383;
  public static final int Button9 = 2131296387;
  public static final int ButtonC = 2131296389;
  public static final int ButtonOK = 2131296390;
  public static final int FrameLayout1 = 2131296337;
  /**
   * LinearLayout1 (entry 122) is a different id from linearLayout1 (entry 7); the names differ
   * only in case.
   */
  public static final int LinearLayout1 = 2131296378;
  public static final int ViewPager1 = 2131296282;
  public static final int add = 2131296335;
  public static final int add_et = 2131296398;
  public static final int backup_record_item_btn = 2131296296;
  public static final int backup_record_item_time = 2131296298;
  public static final int backup_record_item_to = 2131296299;
  public static final int balance_btn = 2131296323;
  public static final int bottom = 2131296307;
  public static final int bottom_rl = 2131296308;
  public static final int btn = 2131296334;
  public static final int btn1 = 2131296309;
  public static final int btn2 = 2131296310;
  public static final int btn3 = 2131296311;
  public static final int btn4 = 2131296312;
  public static final int btn_next_month = 2131296280;
  public static final int btn_pre_month = 2131296278;
  /**
   * delete (entry 147) is one above modify (entry 146), though it sorts first.
   */
  public static final int btn_set_up_bank_card_manage_delete = 2131296403;
  public static final int btn_set_up_bank_card_manage_modify = 2131296402;
  public static final int btn_set_up_bank_card_manage_modify_commit = 2131296408;
  public static final int btn_tab_left = 2131296361;
  public static final int btn_tab_right = 2131296362;
  public static final int btn_top_divider = 2131296333;
  public static final int btn_topay = 2131296391;
  public static final int card_rl = 2131296339;
  public static final int cb = 2131296418;
  public static final int city_key = 2131296285;
  public static final int city_name = 2131296284;
  public static final int common_city_list = 2131296412;
  public static final int content = 2131296294;
  public static final int convenientPayment_btn = 2131296319;
  public static final int creditcard_btn = 2131296325;
  public static final int cvn_et = 2131296354;
  public static final int des = 2131296301;
  public static final int et = 2131296409;
  public static final int et_set_up_bank_card_manage_modify_bankCardName = 2131296407;
  public static final int gamecard_btn = 2131296320;
  public static final int get_btn = 2131296359;
  /**
   * hidden (entry 121) shares its name with R$drawable.hidden but lives in the id type, so the two
   * ids cannot stand in for each other.
   */
  public static final int hidden = 2131296377;
  public static final int hotel_btn = 2131296317;
  public static final int id_et = 2131296421;
  public static final int im = 2131296342;
  public static final int imageView1 = 2131296336;
  public static final int index_label = 2131296283;
  public static final int index_list = 2131296413;
  public static final int install_iv = 2131296416;
  public static final int insure_btn = 2131296316;
  public static final int item_ll = 2131296422;
  public static final int iv_cancel = 2131296291;
  public static final int iv_ok = 2131296293;
  public static final int layout = 2131296305;
  public static final int lbrows_pages = 2131296313;
  /**
   * linearLayout1 to linearLayout7 and textView1 to textView7 alternate: linearLayoutN is entry 7
   * + 2(N - 1) and textViewN is 8 + 2(N - 1). For example, linearLayout3 = 2131296256 + 11 =
   * 2131296267 and textView3 = 2131296268.
   */
  public static final int linearLayout1 = 2131296263;
  public static final int linearLayout2 = 2131296265;
  public static final int linearLayout3 = 2131296267;
  public static final int linearLayout4 = 2131296269;
  public static final int linearLayout5 = 2131296271;
  public static final int linearLayout6 = 2131296273;
  public static final int linearLayout7 = 2131296275;
  public static final int linearlayout_iv_cancel = 2131296290;
  public static final int linearlayout_iv_ok = 2131296292;
  public static final int listView1 = 2131296277;
  public static final int ll = 2131296286;
  public static final int ll_bottom = 2131296360;
  public static final int ll_tab_left = 2131296363;
  public static final int ll_tab_right = 2131296365;
  public static final int lottery_btn = 2131296322;
  public static final int lv = 2131296368;
  public static final int lv_set_up_bank_card_manage = 2131296401;
  public static final int main_menu_icon_rl = 2131296327;
  public static final int main_menu_item_itemImage = 2131296328;
  public static final int main_menu_item_itemText = 2131296332;
  public static final int main_menu_item_state = 2131296329;
  public static final int main_munu_gridview = 2131296326;
  public static final int message = 2131296289;
  public static final int message_et = 2131296358;
  public static final int mobile_btn = 2131296315;
  public static final int month_et = 2131296349;
  public static final int month_tv = 2131296350;
  public static final int movie_ticket_btn = 2131296324;
  public static final int myKeyboardView1 = 2131296367;
  public static final int name_et = 2131296393;
  public static final int num_tv = 2131296341;
  public static final int p_rl = 2131296330;
  public static final int panel = 2131296300;
  public static final int password = 2131296304;
  public static final int passwordArea = 2131296344;
  public static final int percent = 2131296302;
  public static final int phone_et = 2131296356;
  public static final int point_imageView = 2131296288;
  public static final int post_et = 2131296396;
  public static final int progressBar1 = 2131296303;
  public static final int progressBar5 = 2131296331;
  public static final int pw_et = 2131296346;
  public static final int pw_layout = 2131296343;
  /**
   * rb_set_up_bank_card_manage (entry 41) sits far from the other set_up_bank_card_manage ids,
   * which take entries 145 to 152.
   */
  public static final int rb_set_up_bank_card_manage = 2131296297;
  public static final int rl = 2131296306;
  public static final int rl1 = 2131296392;
  public static final int rl2 = 2131296394;
  public static final int rl3 = 2131296395;
  public static final int rl4 = 2131296397;
  public static final int scrollView = 2131296338;
  public static final int search_btn = 2131296411;
  public static final int search_result_list = 2131296414;
  /**
   * This id (entry 31) and lanberix_layout_film_web_webview below are view ids despite their
   * prefixes. They name no layout file, so they belong with findViewById and not with
   * setContentView or inflate.
   */
  public static final int lanberix_custom_progress_dialog_imageView = 2131296287;
  public static final int lanberix_layout_film_web_webview = 2131296295;
  /**
   * The five lanberix_no_card_pay_list_bottom_view* ids are entries 0x71 to 0x75 in a different
   * order from their names: the container is 0x71, cardNum 0x72, cardType 0x73, cardAlias 0x74 and
   * btnOk 0x75.
   */
  public static final int lanberix_no_card_pay_list_bottom_view = 2131296369;
  public static final int lanberix_no_card_pay_list_bottom_view_btnOk = 2131296373;
  public static final int lanberix_no_card_pay_list_bottom_view_cardAlias = 2131296372;
  public static final int lanberix_no_card_pay_list_bottom_view_cardNum = 2131296370;
  public static final int lanberix_no_card_pay_list_bottom_view_cardType = 2131296371;
  public static final int status = 2131296415;
  public static final int test_btn = 2131296318;
  public static final int textView1 = 2131296264;
  public static final int textView2 = 2131296266;
  public static final int textView3 = 2131296268;
  public static final int textView4 = 2131296270;
  public static final int textView5 = 2131296272;
  public static final int textView6 = 2131296274;
  public static final int textView7 = 2131296276;
  /**
   * title_bar, title_middle_text, title_left_button and title_right_button are entries 167 to 170
   * in that order, so the middle text comes before both buttons.
   */
  public static final int title_bar = 2131296423;
  public static final int title_left_button = 2131296425;
  public static final int title_middle_text = 2131296424;
  public static final int title_right_button = 2131296426;
  public static final int top_date = 2131296279;
  public static final int traffic_ticket_btn = 2131296321;
  public static final int tv = 2131296410;
  public static final int tv1 = 2131296340;
  public static final int tv2 = 2131296345;
  public static final int tv3 = 2131296348;
  public static final int tv4 = 2131296353;
  public static final int tv5 = 2131296355;
  public static final int tv6 = 2131296357;
  public static final int tv7 = 2131296399;
  public static final int tv8 = 2131296400;
  public static final int tv_card = 2131296374;
  public static final int tv_card_name = 2131296376;
  public static final int tv_card_type = 2131296375;
  public static final int tv_set_up_bank_card_manage_bankCardName = 2131296404;
  public static final int tv_set_up_bank_card_manage_bankCardNo = 2131296405;
  public static final int tv_set_up_bank_card_manage_modify_bankCardName = 2131296406;
  public static final int tv_tab_left = 2131296364;
  public static final int tv_tab_right = 2131296366;
  public static final int un_install_iv = 2131296417;
  public static final int viewGroup = 2131296314;
  public static final int weekTitle = 2131296281;
  /**
   * web_view (entry 0xAB = 171) is the highest id in the class; the lowest is linearLayout1, entry
   * 7.
   */
  public static final int web_view = 2131296427;
  public static final int xyk_layout = 2131296347;
  public static final int year_et = 2131296351;
  public static final int year_tv = 2131296352;
  public static final int z_type = 2131296419;
  public static final int z_type_arrow_btn = 2131296420;
}
