/*
 * Shows story items one at a time, with a row of progress indicators, one per item. The
 * constructor inflates the layout, sets touch listeners on the left and right tap areas, adds
 * itself to the given container and builds the indicators. showCurrent fills the earlier
 * indicators, empties the later ones, releases the StoryView's players, loads the current item's
 * image or video from StoryView.stories and starts its indicator. next advances currentIndex and
 * calls finishStory once it passes the last item. setPaused calls pauseStory or resumeStory only
 * when the paused state changes.
 */
package story

import android.content.Context
import android.view.GestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.ui.PlayerView
import app.callbacks2.ResponseHandler
import app.media.MediaUtils
import ir.meltavel.etodplus.R
import ir.meltavel.etodplus.R.id as ViewIds
import ir.meltavel.etodplus.StoryView

class StoryProgressLayout(context: Context, items: ArrayList<StoryItem>, passedInContainerView: ViewGroup, storyBinding: ResponseHandler) : ConstraintLayout(context) {
    private val progressIndicators: ArrayList<StoryProgressIndicator> = ArrayList()
    /**
     * Assigned only in showCurrent, so showCurrent must run before next reads it.
     */
    private lateinit var currentView: View

    private val items: List<StoryItem>
    private var view: View
    lateinit var gestureDetector: GestureDetector
    /**
     * Indexes both items and progressIndicators, which have equal length because one indicator is
     * built per item.
     */
    private var currentIndex: Int = 0
    private var storyBinding: ResponseHandler
    private var isPaused = false
    private var indicatorColor: Int = R.drawable.green_lightgrey_drawable

    init {
        indicatorColor = R.drawable.green_lightgrey_drawable
        this.items = items
        this.storyBinding = storyBinding
        // With this as root, inflate attaches the layout to this view and returns this, so view is
        // this layout itself.
        view = inflate(getContext(), R.layout.progress_story_view, this)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                .LayoutParams.MATCH_PARENT)
        gestureDetector = GestureDetector(getContext(), StoryGestureListener(0, this))
        val touchListener = StoryTouchListener(this)
        view.findViewById<FrameLayout>(ViewIds.leftLay).setOnTouchListener(touchListener)
        view.findViewById<FrameLayout>(ViewIds.rightLay).setOnTouchListener(touchListener)
        layoutParams = params
        passedInContainerView.addView(this)
        // Each indicator gets its position and the item's duration, and is added in item order.
        for ((j, _) in items.withIndex()) {
            val indicator = StoryProgressIndicator(getContext(), j, items[j].duration, IndicatorCallback(this), indicatorColor)
            progressIndicators.add(indicator)
            view.findViewById<LinearLayout>(ViewIds.linearProgressIndicatorLay).addView(indicator)
        }
    }

    /**
     * Restarts the indicator at position, treating duration as seconds: the animator is cancelled,
     * a new listener is added and its length is set to duration × 1000 ms, so 7 gives 7000 ms.
     */
    fun startIndicator(position: Int, duration: Int) {
        view.findViewById<ProgressBar>(ViewIds.loaderProgressbar).visibility = GONE

        val progressIndicator = progressIndicators[position]
        progressIndicator.duration = duration
        progressIndicator.animator.cancel()
        progressIndicator.animator.addListener(IndicatorAnimatorListener(progressIndicator))
        progressIndicator.animator.duration = (progressIndicator.duration * 1000).toLong()
        progressIndicator.animator.start()
        progressIndicator.isStarted = true
    }

    /**
     * Finishes the StoryView held by storyBinding, then cancels every indicator and sets each to
     * 100.
     */
    fun finishStory() {
        (storyBinding.target as StoryView).finish()
        progressIndicators.forEach { progressIndicator ->
            progressIndicator.animator.cancel()
            progressIndicator.setProgress(100)
        }
    }


    /**
     * If the current item's view is the one shown, moves on one item, and with 3 items,
     * currentIndex reaching 3 finishes the story. Otherwise the current item is shown again. An
     * IndexOutOfBoundsException also ends the story.
     */
    fun next() {
        try {
            if (currentView == items[currentIndex].view) {
                currentIndex += 1
                if (items.size <= currentIndex) {
                    finishStory()
                    return
                }
            }
            showCurrent()
        } catch (e: IndexOutOfBoundsException) {
            finishStory()
        }
    }

    fun pauseStory() {
        progressIndicators[currentIndex].animator.pause()
        if (items[currentIndex].view is VideoView) {
            (items[currentIndex].view as VideoView).pause()
        }
    }

    /**
     * Only an indicator that has been started is resumed.
     */
    fun resumeStory() {
        view.findViewById<ProgressBar>(ViewIds.loaderProgressbar).visibility = GONE
        val progressIndicator = progressIndicators[currentIndex]
        if (progressIndicator.isStarted) progressIndicator.animator.resume()
        if (items[currentIndex].view is VideoView) {
            (items[currentIndex].view as VideoView).start()
        }
    }


    fun showCurrent() {
        view.findViewById<ProgressBar>(ViewIds.loaderProgressbar).visibility = GONE

        val index = currentIndex
        val indicators = progressIndicators
        // Fills every indicator before the current one: index 2 fills 0 and 1 and cancels their
        // animators. Index 0 skips this.
        if (index != 0) {
            for (i in 0..Math.max(0, index - 1)) {
                indicators[i].setProgress(100)
                indicators[i].animator.cancel()
            }
        }


        // Empties every indicator after the current one, and the last item has none to empty.
        if (currentIndex != indicators.size - 1) {
            for (i in currentIndex + 1..(indicators.size - 1)) {
                indicators[i].setProgress(0)
                indicators[i].animator.cancel()
            }
        }

        currentView = items[currentIndex].view
        val progressIndicator = indicators[currentIndex]
        // Starts from the indicator's stored duration, and startIndicator below restarts it with
        // the item's own duration.
        progressIndicator.animator.addListener(IndicatorAnimatorListener(progressIndicator))
        progressIndicator.animator.duration = (progressIndicator.duration * 1000).toLong()
        progressIndicator.animator.start()
        progressIndicator.isStarted = true
        val view = currentView
        val position = currentIndex
        val storyView = storyBinding.target as StoryView
        // release the players of the previously shown item
        val mainPlayer = storyView.mainPlayer
        if (mainPlayer != null) {
            mainPlayer.release()
            storyView.mainPlayer = null
        }
        val flickerPlayer = storyView.flickerPlayer
        if (flickerPlayer != null) {
            flickerPlayer.release()
            storyView.flickerPlayer = null
        }
        storyView.currentPosition = position
        try {
            val jsonObject = storyView.stories.getJSONObject(position)
            // Type defaults to Image when absent. Any value other than Video takes the image path,
            // which needs the item's view to be an ImageView.
            val type = if (jsonObject.has("Type")) jsonObject.getString("Type") else "Image"
            val url = jsonObject.getString("Url")
            if (type == "Video") {
                // These views are looked up inside the item's own view, not the inflated layout.
                val waitMessage = view.findViewById<TextView>(ViewIds.waitmessage)
                val flickerVideo = view.findViewById<PlayerView>(ViewIds.flickervideo)
                val mainVideo = view.findViewById<PlayerView>(ViewIds.mainvideo)
                storyView.prepareFlickerVideo(flickerVideo)
                // Video items start the indicator with a fixed large duration before playVideo is
                // called.
                storyView.progressLayout.startIndicator(position, 100000000)
                storyView.playVideo(mainVideo, url, waitMessage, flickerVideo, this)
            } else {
                val imageView = view as ImageView
                MediaUtils.loadImage(storyView, url, imageView, false)
                // Image items run for Timeout seconds, or 7 when the JSON has no Timeout.
                storyView.progressLayout.startIndicator(position, if (jsonObject.has("Timeout")) jsonObject.getInt("Timeout") else 7)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Replaces the displayed child with currentView, filling the container with weight 1, and
        // images are centred with their aspect ratio kept.
        var group = this.view.findViewById<LinearLayout>(ViewIds.currentlyDisplayedView)
        group.removeAllViews()
        group.addView(currentView)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT,
            1f
        )
        if (currentView is ImageView) {
            (currentView as ImageView).scaleType = ImageView.ScaleType.FIT_CENTER
            (currentView as ImageView).adjustViewBounds = true
        }
        currentView.layoutParams = params
    }

    /**
     * isPaused flips before pauseStory or resumeStory runs, and exceptions from them are printed
     * and not rethrown.
     */
    fun setPaused(flag: Boolean) {
        try {
            if (flag) {
                if (!isPaused) {
                    isPaused = !isPaused
                    pauseStory()
                }
            } else {
                if (isPaused) {
                    isPaused = !isPaused
                    resumeStory()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
