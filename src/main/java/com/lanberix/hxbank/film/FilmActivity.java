package com.lanberix.hxbank.film;
// SKELETON (issue 8): replaced by the real class in issue 8.

import com.lanberix.common.ui.ActivityBase;

public class FilmActivity extends ActivityBase {
}
