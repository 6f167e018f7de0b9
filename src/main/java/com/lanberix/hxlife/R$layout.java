/*
 * Maps layout file names to ints of the form 0x7F03xxxx, the value setContentView or
 * LayoutInflater.inflate takes to build a view tree. The ids are plain ints, so passing one where
 * a drawable, string or view id is expected compiles but looks up the wrong resource type at run
 * time. As compile-time constants, they are copied into every class that reads them.
 */
package com.lanberix.hxlife;

/**
 * Layout ids, type byte 0x03. lanberix_layout_calendar_item = 2130903045 = 0x7F030005, entry 5.
 * Values rise by exactly one in name order through the whole class, ending at entry 0x2F for
 * lanberix_layout_webview_main. They name whole layout files for setContentView or
 * LayoutInflater.inflate, not views, and must not be passed to findViewById.
 */
public final class R$layout
{
  /**
   * The 43 fields here match 47 - 5 + 1 = 43, so no entry between 5 and 47 is skipped, and a
   * layout's id is 2130903040 plus its entry.
   */
  public static final int lanberix_layout_calendar_item = 2130903045;
  public static final int lanberix_layout_calendar_list_item = 2130903046;
  public static final int lanberix_layout_calendar_main = 2130903047;
  public static final int lanberix_layout_calendar_week_title = 2130903048;
  /**
   * The three common_city_chooser layouts are entries 9 to 11, in name order.
   */
  public static final int lanberix_layout_common_city_chooser_index_item = 2130903049;
  public static final int lanberix_layout_common_city_chooser_item = 2130903050;
  public static final int lanberix_layout_common_city_chooser_key = 2130903051;
  public static final int lanberix_layout_custom_progress_dialog = 2130903052;
  public static final int lanberix_layout_exit_dialog = 2130903053;
  public static final int lanberix_layout_film_web = 2130903054;
  public static final int lanberix_layout_general_recover_list_item = 2130903055;
  public static final int lanberix_layout_install_progress = 2130903056;
  public static final int lanberix_layout_keyboard_input = 2130903057;
  public static final int lanberix_layout_lbrows_main_layout = 2130903058;
  /**
   * lanberix_layout_main is entry 0x13 = 19: 2130903059 - 2130903040.
   */
  public static final int lanberix_layout_main = 2130903059;
  public static final int lanberix_layout_main_menu = 2130903060;
  public static final int lanberix_layout_main_menu_item = 2130903061;
  public static final int lanberix_layout_more = 2130903062;
  /**
   * no_card_pay and its list, list_item and result layouts take entries 23 to 26 in a row,
   * 2130903063 to 2130903066.
   */
  public static final int lanberix_layout_no_card_pay = 2130903063;
  public static final int lanberix_layout_no_card_pay_list = 2130903064;
  public static final int lanberix_layout_no_card_pay_list_item = 2130903065;
  public static final int lanberix_layout_no_card_pay_result = 2130903066;
  public static final int lanberix_layout_pay_keyboard = 2130903067;
  public static final int lanberix_layout_payment = 2130903068;
  public static final int lanberix_layout_set_up = 2130903069;
  public static final int lanberix_layout_set_up_address_admini = 2130903070;
  public static final int lanberix_layout_set_up_address_admini_edit = 2130903071;
  public static final int lanberix_layout_set_up_address_admini_item = 2130903072;
  public static final int lanberix_layout_set_up_bank_card_manage = 2130903073;
  public static final int lanberix_layout_set_up_bank_card_manage_item = 2130903074;
  public static final int lanberix_layout_set_up_bank_card_manage_modify = 2130903075;
  public static final int lanberix_layout_set_up_change_city = 2130903076;
  public static final int lanberix_layout_set_up_change_city_item = 2130903077;
  public static final int lanberix_layout_set_up_city_list = 2130903078;
  public static final int lanberix_layout_set_up_life_clean = 2130903079;
  public static final int lanberix_layout_set_up_life_clean_item = 2130903080;
  public static final int lanberix_layout_set_up_people_admini = 2130903081;
  public static final int lanberix_layout_set_up_people_admini_edit = 2130903082;
  public static final int lanberix_layout_set_up_people_admini_item = 2130903083;
  public static final int lanberix_layout_tab_item = 2130903084;
  /**
   * title and title_login are adjacent, entries 45 and 46.
   */
  public static final int lanberix_layout_title = 2130903085;
  public static final int lanberix_layout_title_login = 2130903086;
  public static final int lanberix_layout_webview_main = 2130903087;
}
