package ir.meltavel.etodplus;

import app.base.BaseActivity;

public class ChatContacts extends BaseActivity {
}
