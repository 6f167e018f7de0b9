/*
 * Maps drawable resource names to int ids of the form 0x7F02xxxx, where 0x7F is the app package
 * byte, 0x02 the drawable type byte and the low 16 bits the entry. So
 * a10dcbbf4cce62f762a2aaa148d556bd_n = 2130837504 = 0x7F020000 is entry 0. Callers pass these ids
 * to Resources.getDrawable, setImageResource or setBackgroundResource, which look the entry up in
 * the packaged resource table. Every field is a static final int constant, so javac copies its
 * value into each class that reads it. Renumbering here without recompiling those classes leaves
 * them holding the old ids.
 */
package com.lanberix.hxlife;

public final class R$drawable
{
  /**
   * The names ending in _n are used as they stand; they take entries 0 to 4 in a row, 0x7F020000
   * to 0x7F020004.
   */
  public static final int a10dcbbf4cce62f762a2aaa148d556bd_n = 2130837504;
  public static final int a50a141f12de6341fba65b0ad0433500_n = 2130837505;
  public static final int a5de21c670ae7c3f6f3f1f37029303c9_n = 2130837506;
  public static final int a98d51a19d8a121ce581499d7b701668_n = 2130837507;
  public static final int aa113ef6b61820daa5611c870ed8d5ee_n = 2130837508;
  /**
   * Ids jump here from entry 4 to entry 15 (2130837519 - 2130837504 = 15), so the class is not a
   * dense run, and no id should be reached by adding an offset to a neighbour.
   */
  public static final int assistant_1 = 2130837519;
  public static final int assistant_2 = 2130837520;
  public static final int b706835de79a2b4e80506f582af3676a_n = 2130837521;
  public static final int back = 2130837522;
  public static final int bcbe3365e6ac95ea2c0343a2395834dd_n = 2130837536;
  public static final int c6f057b86584942e415435ffb1fa93d4_n = 2130837544;
  public static final int f1c1592588411002af340cbaedd6fc33_n = 2130837561;
  public static final int fae0b27c451c728867a567e8c1bb4e53_n = 2130837562;
  public static final int favorite_1 = 2130837565;
  public static final int favorite_2 = 2130837566;
  public static final int green_add = 2130837572;
  /**
   * hidden here is a drawable, entry 0x46. R$id.hidden (2131296377) is a view id with the same
   * name, and the two are not interchangeable because their type bytes differ.
   */
  public static final int hidden = 2130837574;
  public static final int home = 2130837575;
  public static final int hxbanking1 = 2130837576;
  public static final int hxbanking2 = 2130837577;
  public static final int hxlife1 = 2130837578;
  public static final int hxlife2 = 2130837579;
  public static final int login_6 = 2130837611;
  public static final int login_a = 2130837613;
  public static final int login_two = 2130837614;
  public static final int onloading_two = 2130837637;
  public static final int progress_bar_layer = 2130837639;
  public static final int safe_out = 2130837650;
  public static final int setting_1 = 2130837654;
  public static final int setting_2 = 2130837655;
  /**
   * The four lanberix_app_list_corner_* ids are entries 0x9A to 0x9D, one apart in name order.
   */
  public static final int lanberix_app_list_corner_round = 2130837658;
  public static final int lanberix_app_list_corner_round_bottom = 2130837659;
  public static final int lanberix_app_list_corner_round_top = 2130837660;
  public static final int lanberix_app_list_corner_shape = 2130837661;
  /**
   * The lanberix_color_* names belong to the drawable type, not to R$color, so they must be loaded
   * as drawables. Their entries, 0x107 to 0x10F, come after every other entry in this class,
   * although their names sort earlier.
   */
  public static final int lanberix_color_black = 2130837767;
  /**
   * The lanberix_color_* ids follow neither name order nor one fixed step: black 0x107, gray
   * 0x108, title_text_color 0x109, point_text_color 0x10A, button_text_color 0x10B,
   * main_menu_text_color 0x10C, text_color 0x10D.
   */
  public static final int lanberix_color_button_text_color = 2130837771;
  public static final int lanberix_color_file_list_item_normal = 2130837775;
  /**
   * press (2130837774, 0x10E) is one below normal (2130837775, 0x10F), though it sorts after it,
   * so code pairing the two states must name each field rather than assume normal comes first.
   */
  public static final int lanberix_color_file_list_item_press = 2130837774;
  public static final int lanberix_color_gray = 2130837768;
  public static final int lanberix_color_main_menu_text_color = 2130837772;
  public static final int lanberix_color_point_text_color = 2130837770;
  public static final int lanberix_color_text_color = 2130837773;
  public static final int lanberix_color_title_text_color = 2130837769;
  /**
   * The 71 fields from lanberix_pic_arrow through lanberix_pic_updates_label run without a gap
   * from entry 0x9E to 0xE4 in name order: 2130837662 + 70 = 2130837732.
   */
  public static final int lanberix_pic_arrow = 2130837662;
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
   * waitloading_1 to waitloading_6 are entries 0xFB to 0x100, one apart, so frame n has id
   * 2130837755 + (n - 1) for n from 1 to 6. Naming each field still finds the right frame if the
   * table is renumbered.
   */
  public static final int waitloading_1 = 2130837755;
  public static final int waitloading_2 = 2130837756;
  public static final int waitloading_3 = 2130837757;
  public static final int waitloading_4 = 2130837758;
  public static final int waitloading_5 = 2130837759;
  public static final int waitloading_6 = 2130837760;
  /**
   * yuan1 to yuan3 are entries 0x104 to 0x106, directly below the lanberix_color_* run that starts
   * at 0x107.
   */
  public static final int yuan1 = 2130837764;
  public static final int yuan2 = 2130837765;
  public static final int yuan3 = 2130837766;
}
