package app.live.player;

import ir.meltavel.etodplus.airship.xyz.tanwb.airship.view.BasePresenter;

public class LiveController extends BasePresenter {
}
