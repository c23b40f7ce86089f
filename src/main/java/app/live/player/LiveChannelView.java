/*
 * Adds no members to BaseView and only gives a named view type for this package.
 */
package app.live.player;

import ir.meltavel.etodplus.airship.xyz.tanwb.airship.view.BaseView;

public interface LiveChannelView extends BaseView {
}
