package com.lanberix.hxlife;

/**
 * Style ids, type byte 0x08, entries 0 to 14 with none repeated: lanberix_style_text_title is
 * 2131230720 = 0x7F080000. Theme_Dialog_Alert sorts after Theme_Dialog but has the lower id.
 */
public final class R$style
{
  public static final int DialogWindowTitle = 2131230729;
  public static final int Theme_Dialog = 2131230731;
  public static final int Theme_Dialog_Alert = 2131230730;
  public static final int lanberix_mydialog = 2131230734;
  public static final int lanberix_style_btn_double = 2131230726;
  public static final int lanberix_style_btn_title = 2131230721;
  public static final int lanberix_style_edittext = 2131230733;
  public static final int lanberix_style_full_dialot = 2131230732;
  public static final int lanberix_style_keybord = 2131230727;
  public static final int lanberix_style_layout_main = 2131230722;
  public static final int lanberix_style_order_text = 2131230728;
  public static final int lanberix_style_row = 2131230725;
  public static final int lanberix_style_text_normal = 2131230723;
  public static final int lanberix_style_text_title = 2131230720;
  public static final int lanberix_style_view_line = 2131230724;
}
