package com.lanberix.common.ui.setup;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanberix.common.cp.ui.setup.SetUpAddressAdministrationActivity;
import com.lanberix.common.cp.ui.setup.SetUpPeopleAdministrationActivity;
import com.lanberix.webkit.WebViewKit;

class SetUpActivity$2
  implements AdapterView.OnItemClickListener
{
  final SetUpActivity activity;

  SetUpActivity$2(SetUpActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Positions follow the order of menuItems: 0 switch city, 1 life business, 2 people, 3
    // addresses, 4 card numbers.
    if (position == 0)
    {
      Intent intent = new Intent(this.activity, SetUpChangeCityActivity.class);
      // The same flag value, 0x00040000 (262144), is added on every screen opened from this menu.
      intent.addFlags(0x00040000);
      this.activity.startActivity(intent);
    }
    else if (position == 1)
    {
      Intent intent = new Intent(this.activity, SetUpLifeCleanActivity.class);
      intent.addFlags(0x00040000);
      this.activity.startActivity(intent);
    }
    else if (position == 2)
    {
      Intent intent = new Intent(this.activity, SetUpPeopleAdministrationActivity.class);
      intent.addFlags(0x00040000);
      this.activity.startActivity(intent);
    }
    else if (position == 3)
    {
      Intent intent = new Intent(this.activity, SetUpAddressAdministrationActivity.class);
      intent.addFlags(0x00040000);
      this.activity.startActivity(intent);
    }
    else if (position == 4)
    {
      // Card number management is shown as the web page cardManager/index.html. The other four
      // entries open native activities.
      Intent intent = new Intent(this.activity, WebViewKit.class);
      intent.addFlags(0x00040000);
      intent.putExtra("pageGuide", "cardManager/index.html");
      intent.putExtra("titleName", "常用卡号管理");
      intent.putExtra("leftBtnType", "1");
      intent.putExtra("rightBtnType", "1");
      intent.putExtra("appid", "");
      this.activity.startActivity(intent);
    }
  }
}
