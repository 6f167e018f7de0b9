/*
 * Maps string resource names to ints of the form 0x7F06xxxx; the text itself sits in the packaged
 * resource table and is resolved through Resources at run time.
 */
package com.lanberix.hxlife;

/**
 * String ids, type byte 0x06: lanberix_string_app_name is 2131099650 = 0x7F060002. Read the text
 * through getString or setText(int). Converting one of these with String.valueOf and passing it to
 * setText(CharSequence) shows the number instead of the text.
 */
public final class R$string
{
  /**
   * The 24 fields cover entries 2 to 25 with none skipped, but name order is not id order: login
   * is entry 3, phone_prepaid 4 and train_ticket 5, while back is 19 and cancel 21.
   */
  public static final int lanberix_string_app_name = 2131099650;
  public static final int lanberix_string_back = 2131099667;
  public static final int lanberix_string_balance = 2131099661;
  public static final int lanberix_string_cancel = 2131099669;
  public static final int lanberix_string_convenient_payment = 2131099656;
  public static final int lanberix_string_creditcard = 2131099663;
  public static final int lanberix_string_data_error = 2131099666;
  public static final int lanberix_string_game_card = 2131099654;
  public static final int lanberix_string_hotel = 2131099657;
  public static final int lanberix_string_insure = 2131099658;
  public static final int lanberix_string_login = 2131099651;
  public static final int lanberix_string_lottery = 2131099660;
  /**
   * The four lottery_* strings after lanberix_string_lottery are entries 22 to 25 in the order
   * home, account, notice, help, not in name order.
   */
  public static final int lanberix_string_lottery_account = 2131099671;
  public static final int lanberix_string_lottery_help = 2131099673;
  public static final int lanberix_string_lottery_home = 2131099670;
  public static final int lanberix_string_lottery_notice = 2131099672;
  public static final int lanberix_string_movie_ticket = 2131099662;
  public static final int lanberix_string_net_error = 2131099664;
  public static final int lanberix_string_net_request = 2131099665;
  public static final int lanberix_string_ok = 2131099668;
  public static final int lanberix_string_phone_prepaid = 2131099652;
  public static final int lanberix_string_test = 2131099659;
  public static final int lanberix_string_traffic_ticket = 2131099655;
  public static final int lanberix_string_train_ticket = 2131099653;
}
