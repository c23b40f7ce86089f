package ir.meltavel.etodplus.helperPages;

import app.base.BaseActivity;

public class PDFViewActivity extends BaseActivity {
}
