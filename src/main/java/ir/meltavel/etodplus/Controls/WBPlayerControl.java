/*
 * Plays a downloaded whiteboard recording made of PCM audio and timed images. Play starts an
 * AsyncTask that writes the URL's bytes into one temp file; after each chunk, CheckFileFrame
 * parses any frame that is now complete, turns it into a PlayRanges entry and, through Pull, moves
 * on to the next frame. The first frame also creates the AudioTrack and a play thread, which
 * treats the audio of all ranges as one stream and feeds it to the track. A timer tied to the
 * current range decodes that range's images into Background for onDraw. The download thread, play
 * thread, timers and UI thread share playRanges, Background and the flags.
 */
package ir.meltavel.etodplus.Controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.widget.LinearLayout;

import app.media.MediaUtils;
import ir.meltavel.etodplus.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class WBPlayerControl extends LinearLayout {
    /**
     * File offset of the next frame to parse. At 0 the 11-byte audio header comes before the
     * frame.
     */
    int framestartpos = 0;
    /**
     * Offset of the last frame whose bytes were all present. When it equals framestartpos,
     * CheckFileFrame returns at once rather than parsing that frame again.
     */
    int lastframeposreaded = -1;
    boolean ParamsRead = false;
    int lastframed = 0;
    PlayEvent playEvent;
    /**
     * Set by the download task; the play thread reads these flags only once it has run out of
     * audio.
     */
    boolean ReadingFinished = false;
    boolean ReadingFailed = false;

    /**
     * The download and the loading spinner are stopped in any case. The rest is released only when
     * an audio track exists, which happens once the first frame is parsed.
     */
    public void Destroy() {
        // An audio track exists only after a frame has been parsed and the track created, so the
        // image timer, ranges and bitmaps are released only in that case.
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
            if (playThread!=null)
                playThread.interrupt();
            playThread = null;
            // LoadingPic is expected to be set here, since Play calls EnterLoading before any
            // track can exist.
            LoadingPic.recycle();
            LoadingPic = null;
            for (PlayRanges R : playRanges)
                R.Destroy();
            playRanges.clear();
            if (Background != null)
                Background.recycle();
            Background = null;
            if (PicTimer != null)
                PicTimer.cancel();
            PicTimer = null;
        }
        if (download != null)
            download.cancel(true);
        if (LoadingTimer != null)
            LoadingTimer.cancel();
        LoadingTimer = null;
    }

    /**
     * One parsed frame. Start and End bound its audio as absolute file offsets, and Length is
     * their difference. A separate file stream is placed at the frame's image block, and picsizes
     * gives the byte size of each image in order. delaytime is the image interval in milliseconds
     * used by PicTimer.
     */
    class PlayRanges {
        public int Start;
        public int End;
        public boolean Finished = false;
        public int Length = 0;
        int PicPos = 0;
        int Curpicpointer = 0;
        FileInputStream fileStream = null;
        int delaytime;
        Vector<Integer> picsizes;
        int Frameid = 0;
        int picStart;
        int piclen;

        public void Destroy() {
        }

        public PlayRanges(int frameid, int start, int len, Vector<Integer> ps, int dts, int picspoint, int picsize) {
            Frameid = frameid;
            try {
                // Each range opens its own stream on the shared temp file and skips ahead to its
                // images, so image reads never move the play thread's audio stream.
                fileStream = new FileInputStream(GetPlayingFile());
                fileStream.skip(picspoint);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Start = start;
            End = start + len;
            Length = len;
            Curpicpointer = picspoint;
            picsizes = ps;
            delaytime = dts;
            picStart = picspoint;
            piclen = picsize;
        }

        /**
         * Returns the next image of the range, or null once the list is used up, after a size of
         * zero or less, or when the file has fewer bytes than needed. The position still moves
         * forward in every one of these cases. The image is read in pieces of up to 10 KB, and the
         * last piece is cut down to what remains. Example: for 25000 bytes the reads are 10240,
         * 10240 and 4520, after which rbl becomes 0 and the loop stops.
         */
        public Bitmap GetNetxtFrame() {
            if (fileStream == null)
                return null;
            try {
                if (PicPos >= picsizes.size())
                    return null;
                int len = picsizes.get(PicPos);
                PicPos++;
                if (len <= 0)
                    return null;
                Curpicpointer += len;
                ByteArrayOutputStream B = new ByteArrayOutputStream();
                int rbl = 10 * 1024;
                byte[] buffer = new byte[rbl];
                if (rbl > len)
                    rbl = len;
                int r = 0;
                while ((r = fileStream.read(buffer, 0, rbl)) > 0) {
                    B.write(buffer, 0, r);
                    int curlen = B.size();
                    if (curlen + rbl < len)
                        continue;
                    rbl = len - curlen;
                    if (rbl == 0)
                        break;
                }
                // A short read, such as an image not yet fully downloaded, gives null; the timer
                // then keeps showing the previous image.
                if (B.size() < len)
                    return null;
                return BitmapFactory.decodeByteArray(B.toByteArray(), 0, len);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Audio bytes written to the track so far. This is counted over the ranges laid end to end,
     * not as a file offset.
     */
    long playpos = 0;

    AudioTrack audioTrack = null;
    Activity activity = null;

    public WBPlayerControl(Activity context, PlayEvent listener) {
        super(context);
        playEvent = listener;
        super.setWillNotDraw(false);
        activity = context;
    }

    DownloadFileFromURL download = null;

    /**
     * Shows the spinner right away; the first successful audio write hides it again.
     */
    public void Play(String url) {
        download = new DownloadFileFromURL();
        download.execute(url);
        EnterLoading();
    }

    /**
     * Reads a big-endian unsigned value from 4 bytes. Example: 00 00 5D C0 gives 24000. A top byte
     * of 0x80 or more gives a negative int, and the result is -1 only when an IOException occurs.
     */
    int Read4(FileInputStream F) {
        byte[] Data = new byte[4];
        try {
            F.read(Data, 0, 4);
            return (toUnsigned(Data[0]) << 24) + (toUnsigned(Data[1]) << 16) + (toUnsigned(Data[2]) << 8) + toUnsigned(Data[3]);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Same as Read4 but for 3 bytes, so the result is always between 0 and 16777215 unless an
     * IOException gives -1.
     */
    int Read3(FileInputStream F) {
        byte[] Data = new byte[3];
        try {
            F.read(Data, 0, 3);
            return (toUnsigned(Data[0]) << 16) + (toUnsigned(Data[1]) << 8) + toUnsigned(Data[2]);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns true once a complete frame at framestartpos has been parsed and passed to Pull. The
     * layout, all big-endian, is: frame id (3 bytes), frame length (4), track id (4), delay (3),
     * audio length (4), image block length (4), image count (3). Then come one 3-byte size for
     * each image, the image block, and finally the audio bytes. The fixed part is 25 bytes.
     */
    private boolean CheckFileFrame() {
        if (lastframeposreaded == framestartpos)
            return false;
        File F = GetPlayingFile();
        try (FileInputStream f = new FileInputStream(F)) {
            int pos = framestartpos;
            f.skip(pos);
            // the first frame is preceded by the audio parameters header
            if (framestartpos == 0) {
                sampleRate = Read4(f);
                AudioFormatENCODING_PCM_16BIT = Read3(f);
                bufferSize = Read4(f);
                // The header is 4 + 3 + 4 = 11 bytes: sample rate, encoding constant and buffer
                // size. Reading it here means getPlayer, which runs later in Pull, uses these
                // values.
                pos += 11;
            }
            int frameid = Read3(f);
            pos += 3;
            int framelen = Read4(f);
            pos += 4;
            int filelen = (int) F.length();
            if (framelen == -1)
                return false;
            // The frame length counts from the frame's own first byte (pos - 7), which at offset 0
            // comes after the 11-byte audio parameters header.
            if (filelen - (pos - 7) < framelen) {
                return false;
            }
            // lastframed advances only while frame ids arrive one after another.
            if (lastframed + 1 == frameid)
                lastframed = frameid;

            // Marked before the checks below, so a frame those checks reject is not tried again on
            // later calls.
            lastframeposreaded = framestartpos;
            int CurTrackid = Read4(f);
            pos += 4;
            int delay = Read3(f);
            pos += 3;
            int dataleng = Read4(f);
            pos += 4;
            int piclen = Read4(f);
            pos += 4;
            int piccount = Read3(f);
            pos += 3;
            if (bufferSize <= 0 || delay <= 0 || dataleng < 0 || piclen < 0 || piccount < 0)
                return false;
            // Rejects an image count whose table of 3-byte sizes could not fit in the rest of the
            // file.
            if ((long) piccount * 3 > (long) filelen - pos)
                return false;
            Vector<Integer> picss = new Vector<>();
            long picsTotal = 0;
            for (int i = 0; i < piccount; i++) {
                int picsize = Read3(f);
                if (picsize < 0)
                    return false;
                picsTotal += picsize;
                picss.add(picsize);
                pos += 3;
            }
            // The listed image sizes must add up to no more than the declared image block.
            if (picsTotal > piclen)
                return false;
            int finalPos = pos;
            int finalPiclen = piccount;
            // The audio starts right after the image block. Example: if the images start at offset
            // 100 and the block is 5000 bytes long, the audio starts at 5100.
            int finalPos1 = pos += piclen;
            int finalDelay = delay;
            int finalCurTrackid = CurTrackid;
            int finalPiclen1 = piclen;
            int finalDataleng = dataleng;
            int finalFramelen = frameid;
            Pull(finalFramelen, F, f, finalPiclen, finalPos, finalPos1, finalDelay, finalCurTrackid, finalPiclen1, finalDataleng, picss);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * All playback uses one fixed file under the app's files directory, so a new Play overwrites
     * whatever an earlier one downloaded.
     */
    File GetPath() {
        String PathH = activity.getApplicationContext().getFilesDir().getPath();
        File RootDir = new File(PathH);
        File path = new File(RootDir, "WBStreamTemp");
        path.mkdirs();
        return path;
    }

    private File GetPlayingFile() {
        return new File(GetPath(), "CurrentPlayingFile");
    }

    int bufferSize = 1024 * 20;
    int AudioFormatENCODING_PCM_16BIT = AudioFormat.ENCODING_PCM_16BIT;
    int sampleRate = 24000;

    /**
     * Builds a mono streaming track from the header values. It returns null if the track does not
     * reach the initialized state, and the constructor may throw IllegalArgumentException for
     * parameters it rejects.
     */
    public AudioTrack getPlayer(Context context) throws IllegalArgumentException {

        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormatENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        if (track.getState() != AudioTrack.STATE_INITIALIZED) {
            return null;
        }
        return track;
    }

    /**
     * File offset that PlayInputStream has reached, so each seek can be a forward skip by the
     * difference.
     */
    long lastpispos = 0;
    long lasttaged = -1;
    PlayRanges CurPlayingRange = null;
    FileInputStream PlayInputStream = null;
    Thread playThread = null;
    Vector<PlayRanges> playRanges = new Vector<>();
    boolean Loading = false;
    Timer LoadingTimer = null;
    float LoadinAngle = 0;
    Bitmap LoadingPic;

    /**
     * Adds the frame as a range; on the first call it also starts audio playback. It then sets
     * framestartpos to the end of this frame's audio and calls CheckFileFrame again, so frames
     * already in the file are parsed one after another. If the track cannot be created, the method
     * returns before moving on.
     */
    private void Pull(int frameId, File F, FileInputStream f, int piccount, int picstartposition, int dataStart, int delay, int trackid, int dataStart1, int datalen, Vector<Integer> picss) {
        playRanges.add(new PlayRanges(frameId, dataStart, datalen, picss, delay, picstartposition, dataStart1));
        if (audioTrack == null) {
            audioTrack = getPlayer(activity);
            if (audioTrack == null)
                return;
            audioTrack.play();
            playThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] buffer = new byte[bufferSize];
                    while (true) {
                        // Destroy interrupts this thread.
                        if (Thread.currentThread().isInterrupted())
                            return;
                        try {
                            if (PlayInputStream == null)
                                PlayInputStream = new FileInputStream(new File(F.getAbsolutePath()));
                            boolean canread = false;
                            long pos = 0;
                            // Ranges sit end to end in playpos space. Example: with lengths 1000
                            // and 500, a playpos of 1200 falls in the second range at offset 200,
                            // so the read starts at R.Start + 200.
                            for (int i = 0; i < playRanges.size(); i++) {
                                PlayRanges R = playRanges.get(i);
                                if (playpos >= pos && playpos < pos + R.Length) {
                                    if (CurPlayingRange == null || (CurPlayingRange.Frameid != R.Frameid)) {
                                        CurPlayingRange = R;
                                        PlayingRangeChnaged();
                                    }
                                    lasttaged = playpos;
                                    long Seekpos = R.Start + (playpos - pos);
                                    long wantskip = Seekpos - lastpispos;
                                    PlayInputStream.skip(wantskip);
                                    lastpispos += wantskip;
                                    // Reads at most bufferSize bytes and never past the range's
                                    // end. Example: with bufferSize 20480, Length 1000 and offset
                                    // 200, the read is 800 bytes.
                                    int len = R.Start + bufferSize + (playpos - pos) > R.End ? (int) (R.End - (playpos - pos) - R.Start) : bufferSize;
                                    int r = 0;
                                    if (len > 0)
                                        r = PlayInputStream.read(buffer, 0, len);
                                    lastpispos += r;
                                    if (r > 0) {
                                        ExitLoading();
                                        canread = true;
                                        // Destroy clears the track; it is read once so it cannot go
                                        // between the check and the write.
                                        AudioTrack track = audioTrack;
                                        if (track == null)
                                            return;
                                        track.write(buffer, 0, r);
                                        playpos += r;
                                        // Only one read happens per pass; the next pass searches
                                        // the ranges again from the new playpos.
                                        break;
                                    }
                                }
                                pos += R.Length;
                            }
                            // No range covers playpos, meaning the audio parsed so far has all
                            // been played. The download state then decides between finishing,
                            // failing, or showing the spinner and trying again.
                            if (!canread) {
                                if (ReadingFinished) {
                                    playEvent.OnFinished();
                                    return;
                                }
                                else {
                                    if (ReadingFailed) {
                                        playEvent.onFailed("امکان دانلود محتوا وجود ندارد");
                                        return;
                                    }
                                    EnterLoading();
                                }
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            playThread.start();
        }
        framestartpos = dataStart + datalen;
        CheckFileFrame();
    }

    /**
     * Does nothing while the spinner is already showing. Otherwise it loads the spinner image once
     * and starts a timer that turns it 25 degrees every 100 ms.
     */
    public void EnterLoading() {
        if (Loading)
            return;
        Loading = true;
        if (LoadingPic == null)
            LoadingPic = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pngloading);
        if (LoadingTimer == null) {
            LoadingTimer = new Timer();
            LoadingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LoadinAngle += 25;
                    // Keeps the angle near 0 to 360. Example: 350 + 25 = 375 becomes 15.
                    if (LoadinAngle > 360)
                        LoadinAngle -= 360;
                    postInvalidate();
                }
            }, 100, 100);
        }
        postInvalidate();
    }

    /**
     * Called after every successful audio write, so the early return keeps that cheap when the
     * spinner is not showing.
     */
    public void ExitLoading() {
        if (!Loading)
            return;
        if (LoadingTimer != null) {
            LoadingTimer.cancel();
            LoadingTimer = null;
        }
        Loading = false;
        postInvalidate();
    }

    /**
     * Called from the play thread, not the UI thread.
     */
    public interface PlayEvent {
        void onFailed(String s);

        void OnFinished();
    }

    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                // Opens one connection to connect and a second stream through openStream for the
                // actual download.
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                connection.getContentLength();
                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream
                output = new FileOutputStream(GetPlayingFile());
                byte data[] = new byte[50 * 1024];

                while ((count = input.read(data, 0, data.length)) != -1) {
                    // A control destroyed meanwhile takes no more of the recording.
                    if (isCancelled())
                        return null;
                    output.write(data, 0, count);
                    // FileOutputStream has no buffer, so each chunk is already in the file when
                    // CheckFileFrame reopens it.
                    CheckFileFrame();
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                // Set only after the whole download has succeeded; any exception sets
                // ReadingFailed instead.
                ReadingFinished = true;
            } catch (Exception e) {
                e.printStackTrace();
                ReadingFailed = true;
            } finally {
                try {
                    if (output != null)
                        output.close();
                } catch (Exception ignored) {
                }
                try {
                    if (input != null)
                        input.close();
                } catch (Exception ignored) {
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

    }

    Timer PicTimer = null;

    /**
     * Called by the play thread when playback moves into a range with another frame id. The timer
     * is replaced only when none exists or the delay has changed. Because every tick reads
     * CurPlayingRange again, a new range with the same delay keeps the old timer but takes images
     * from the new range.
     */
    public void PlayingRangeChnaged() {
        if (CurPlayingRange == null)
            return;
        if (PicTimer == null || Curdelaytime != CurPlayingRange.delaytime) {
            if (PicTimer != null)
                PicTimer.cancel();
            PicTimer = null;
            Curdelaytime = CurPlayingRange.delaytime;
            PicTimer = new Timer();
            PicTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Bitmap TW = CurPlayingRange.GetNetxtFrame();
                    if (TW != null) {
                        Background = TW;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                invalidate();
                            }
                        });
                    }
                }
            }, CurPlayingRange.delaytime, CurPlayingRange.delaytime);
        }
    }

    /**
     * When true, the image is scaled up or down to fill the screen width, or the height if that
     * fits better, keeping its aspect ratio. When false, it is only shrunk when it is larger than
     * the screen.
     */
    public boolean Fit = true;

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (Background != null) {
            // The size comes from the screen's pixels rather than from this view's bounds.
            Point pixel = MediaUtils.GetScreenPixels((Activity) this.getContext());
            float w = Background.getWidth();
            float h = Background.getHeight();
            if (w > pixel.x) {
                float f = pixel.x / w;
                w *= f;
                h *= f;
            }
            if (h > pixel.y) {
                float f = pixel.y / h;
                w *= f;
                h *= f;
            }
            if (Fit) {
                w = pixel.x;
                // Example: an 800x600 image on a 1080x1920 screen becomes 1080x810, drawn at x0 =
                // 0 and y0 = 555. Without Fit it would stay 800x600 at (140, 660).
                h = w/((float) Background.getWidth()/Background.getHeight());
                if (h > pixel.y)
                {
                    h = pixel.y;
                    w = h*((float) Background.getWidth()/Background.getHeight());
                }
            }
            float x0 = (pixel.x - w) / 2;
            float y0 = (pixel.y - h) / 2;
            canvas.drawBitmap(Background, new Rect(0, 0, Background.getWidth(), Background.getHeight()), new RectF(x0, y0, w + x0, h + y0), null);
        } else
            canvas.drawColor(Color.WHITE);
        if (Loading) {
            canvas.drawColor(0x77000000);
            // The canvas is rotated about its center so the spinner turns in place. Nothing else
            // is drawn after it.
            canvas.rotate(LoadinAngle, canvas.getWidth() / 2, canvas.getHeight() / 2);
            // The spinner is one eighth of the canvas width square, centered on the canvas.
            int sizev = canvas.getWidth() / 8;
            int CWidth = (canvas.getWidth() - sizev)/2;
            int CHeight = (canvas.getHeight() - sizev)/2;
            if (LoadingPic != null)
                canvas.drawBitmap(LoadingPic,new Rect(0, 0, LoadingPic.getWidth(), LoadingPic.getHeight()), new Rect(CWidth, CHeight, CWidth + sizev, CHeight + sizev), null);
        }
    }

    /**
     * Maps a signed byte to 0..255. Example: -1 (0xFF) becomes 255.
     */
    private int toUnsigned(byte b) {
        return b >= 0 ? b : (b + 256);
    }

    /**
     * Written by the image timer thread and read in onDraw on the UI thread.
     */
    Bitmap Background = null;
    int Curdelaytime = 0;
}
