package com.lanberix.common.ui;
// SKELETON (issue 9): replaced by the real class in issue 9.

import android.app.Activity;

public class InstallDialog extends Activity {
}
