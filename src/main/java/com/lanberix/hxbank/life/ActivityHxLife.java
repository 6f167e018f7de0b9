package com.lanberix.hxbank.life;
// SKELETON (issue 8): replaced by the real class in issue 8.

import com.lanberix.common.ui.ActivityBase;

public class ActivityHxLife extends ActivityBase {
	public static boolean cityChanged;
}
