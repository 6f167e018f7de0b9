package com.lanberix.common.cp.ui.setup;
// SKELETON (issue 9): replaced by the real class in issue 9.

import com.lanberix.common.ui.ActivityBase;

public class SetUpAddressAdministrationActivity extends ActivityBase {
}
