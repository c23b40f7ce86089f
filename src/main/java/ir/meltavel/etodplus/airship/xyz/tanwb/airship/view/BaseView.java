package ir.meltavel.etodplus.airship.xyz.tanwb.airship.view;

public interface BaseView {
}
