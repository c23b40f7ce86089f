package ir.meltavel.etodplus.airship.xyz.tanwb.airship.view;

public abstract class BasePresenter {
}
