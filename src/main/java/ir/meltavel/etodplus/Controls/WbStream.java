/*
 * Records a whiteboard session and microphone audio into one binary file: a short header followed
 * by packets of about ten seconds each. A background thread appends raw audio to a temporary file.
 * A repeating timer appends each frame handed over by SendData to a per-packet picture file and
 * logs its size. When a packet closes, RunframeFinish takes a snapshot of the audio length, and
 * SavePacket copies the packet header, frame sizes, frame bytes and the new span of audio into the
 * record file. After that it either opens the next packet or stops the recorder and hands the file
 * to the FinishEv callback.
 */
package ir.meltavel.etodplus.Controls;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.yanzhenjie.permission.AndPermission;

import app.media.MediaUtils;
import dialogs.DialogUtils;
import app.callbacks2.ActionCallback;
import ir.meltavel.etodplus.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class WbStream extends WhiteBoard
{

    private static final int RECORDING_RATE = 12000;
    /**
     * Channel configuration and sample format are passed to AudioRecord unchanged, and the format
     * value is also stored in the header as three bytes.
     */
    private static final int CHANNEL = 16;
    private static final int FORMAT = 3;
    FinishEv fev;


    File GetPath()
    {
        String path = C.getApplicationContext().getFilesDir().getPath();
        File dir = new File(path);
        File f2 = new File(dir, "WBStreamTemp");
        f2.mkdirs();
        return f2;
    }

    File GetAudioFile()
    {
        File f2 = new File(GetPath(), "AudioFile");
        return f2;
    }

    /**
     * Id of the packet being filled. It starts at 1, names the picture temp file, and is advanced
     * by RunframeFinish when a packet closes.
     */
    int CurPacketID = 1;

    boolean Recording = false;


    int BUFFER_SIZE = 10240;
    Activity C;
    private AudioRecord recorder = null;
    long timestart = 0;
    /**
     * Created by the first NewPacket only and reused afterwards, so all audio goes into one
     * continuous temp file.
     */
    Thread RecordThread = null;

    /**
     * Length of the audio temp file when the current packet closed. Together with
     * LastSavedAudioFilPos it marks the span of audio that belongs to that packet.
     */
    long AudioFilePos = 0;

    public interface Events
    {
        public void Error(String message);
    }
    /**
     * Set while a packet is written so that the frame timer does not append to a picture file that
     * is being copied or deleted.
     */
    boolean LockSave = false;
    Events ev;

    /**
     * Frame log for one packet. S holds one entry per timer tick: the byte length of the frame
     * written on that tick, or 0. fileid is the packet id.
     */
    public class Pics
    {
        public Vector<Integer> S;
        public int fileid;

        public Pics()
        {
            S = new Vector<>();
        }
    }

    FileOutputStream fout;
    long FoutPos = 0;
    long LastSavedAudioFilPos = 0;
    /**
     * Deletes temp files from an earlier session, writes the header, asks for microphone access if
     * it is missing, and starts the frame timer; packets begin only with StartRecording.
     */
    public WbStream(AppCompatActivity activity, Events events)
    {
        super(activity, "", 200);

        this.C = activity;

        File f = GetAudioFile();
        if (f.exists())
            f.delete();
        this.ev = events;
        try
        {
            f = GetRecordFile();
            if (f.exists())
                f.delete();

            File f2 = GetPicFile(CurPacketID);
            if (f2.exists())
                f2.delete();

            // The header is 11 bytes, written big-endian: a 4-byte rate, a 3-byte format and a
            // 4-byte buffer size. For example, 12000 is written as 00 00 2E E0.
            fout = new FileOutputStream(f, true);
            Store4(RECORDING_RATE);
            Store3(FORMAT);
            Store4(BUFFER_SIZE);

        }
        catch (FileNotFoundException exx)
        {
            events.Error("اشکال در ایجاد فایل");
            // Returning here skips the permission request and the frame timer.
            return;
        }


        try
        {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
            {

                AndPermission.with(activity)
                        .runtime()
                        .permission(Manifest.permission.RECORD_AUDIO)
                        .onGranted(permissions ->
                        {
                        })
                        .onDenied(permissions ->
                        {
                            DialogUtils.showMessage(this.C, "مجوز میکروفن", "جهت ضبط صدا لطفا مجوز دسترسی به میکروفن را تایید کنید", new ActionCallback()
                            {
                                @Override
                                public void onConfirm()
                                {
                                    WbStream.this.C.finish();
                                }

                                @Override
                                public void onCancel()
                                {

                                }
                            });
                        }).start();

            }
        } catch (Exception exc)
        {
            exc.printStackTrace();
        }
        // Fires every PicDelay milliseconds and adds at most one entry to the current frame log
        // per tick.
        E = new Timer();
        E.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Ticks add no entry while a packet is being saved, while finishing, before
                // recording starts, or between packets when Lastpic is null.
                if (LockSave)
                {
                    return;
                }

                if (Finishing)
                {
                    return;
                }

                if (!Recording)
                {
                    return;
                }

                if (Lastpic == null)
                {
                    return;
                }
                Lastpic.fileid = CurPacketID;
                if (LastPicData == null)
                {
                    // No new frame arrived since the last tick, so a 0 entry keeps the log at one
                    // entry per tick.
                    Lastpic.S.add(0);
                    return;
                }
                File f = GetPicFile(CurPacketID);

                try
                {
                    if (Lastpic == null)
                        return;
                    // The frame is appended to the packet's picture file and its length is logged,
                    // so the frames can be split apart again by the logged sizes. Clearing
                    // LastPicData stores each frame only once.
                    FileOutputStream fout = new FileOutputStream(f, true);
                    fout.write(LastPicData, 0, LastPicData.length);
                    fout.close();
                    Lastpic.S.add(LastPicData.length);
                    LastPicData = null;

                } catch (FileNotFoundException e)
                {
                    events.Error(getResources().getString(R.string.message002));
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }, PicDelay, PicDelay);
    }

    Timer E;

    private File GetPicFile(int packetid)
    {
        return new File(GetPath(), "PicsTemp_" + packetid);
    }

    public void StartRecording()
    {
        Recording = true;

        NewPacket();
    }

    Timer PacketTimer = null;

    /**
     * Stamps the packet start time, starts the audio thread on first use, adds an empty frame log
     * to P, and schedules RunframeFinish to close the packet after 10000 ms.
     */
    private void NewPacket()
    {
        timestart = System.currentTimeMillis();
        if (RecordThread == null)
        {
            RecordThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORDING_RATE, CHANNEL,
                                FORMAT, BUFFER_SIZE);
                        recorder.startRecording();
                        while (true)
                        {
                            int numOfBytes = recorder.read(buffer, 0, buffer.length); // 0 is the offset, where to start to read from
                            // The audio file is opened and closed for each buffer, so its length
                            // on disk includes every finished write.
                            FileOutputStream fout2 = new FileOutputStream(GetAudioFile(), true);
                            // Writing under the recorder lock keeps RunframeFinish and SavePacket
                            // from measuring or copying the file in the middle of a write.
                            synchronized (recorder)
                            {
                                if (numOfBytes > 0)
                                    fout2.write(buffer, 0, numOfBytes);
                            }

                            fout2.flush();
                            fout2.close();
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            RecordThread.start();

        }
        Lastpic = new Pics();
        Lastpic.fileid = CurPacketID;
        synchronized (P)
        {
            P.add(Lastpic);
        }

        PacketTimer = new Timer();
        PacketTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                RunframeFinish();
            }
        }, 10000);
    }

    /**
     * Called both by the packet timer and by FinishRecording. The method lock plus the null check
     * close each packet once, because the first caller clears PacketTimer.
     */
    private synchronized void RunframeFinish()
    {
        if (PacketTimer == null)
            return;
        synchronized (recorder)
        {
            // Audio that arrives after this snapshot belongs to the next packet.
            AudioFilePos = GetAudioFile().length();
        }
        if (PacketTimer != null)
            PacketTimer.cancel();
        PacketTimer = null;

        int packetid = CurPacketID;
        CurPacketID++;
        // Any leftover picture file with the new id is removed so that the next packet starts
        // empty.
        if (GetPicFile(CurPacketID).exists())
            GetPicFile(CurPacketID).delete();

        LockSave = true;
        SavePacket(packetid);
        GetPicFile(packetid).delete();
        LockSave = false;
        Lastpic = null;
        // When stopping, the frame timer and the recorder are shut down instead of opening another
        // packet.
        if (!Recording || Finishing)
        {
            E.cancel();
            if (recorder != null)
            {
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } else
            NewPacket();
    }

    void Store3(int len)
    {
        // Keeps the low 24 bits, big-endian; for example, 200 becomes 00 00 C8. Higher bits are
        // dropped.
        byte[] sdat = new byte[]{(byte) ((len >> 16) & 0xff), (byte) ((len >> 8) & 0xff), (byte) (len & 0xff)};
        try
        {
            fout.write(sdat, 0, 3);
            FoutPos += 3;
        } catch (IOException e)
        {
            ev.Error(getResources().getString(R.string.message002));
        }
    }

    void Store4(int len)
    {
        // Four big-endian bytes; for example, 10240 becomes 00 00 28 00.
        byte[] sdat = new byte[]{(byte) ((len >> 24) & 0xff), (byte) ((len >> 16) & 0xff), (byte) ((len >> 8) & 0xff), (byte) (len & 0xff)};
        try
        {
            fout.write(sdat, 0, 4);
            FoutPos += 4;
        } catch (IOException e)
        {
            ev.Error(getResources().getString(R.string.message002));
        }
    }

    Pics Lastpic = null;
    /**
     * Newest encoded frame from SendData, waiting for the next timer tick.
     */
    byte[] LastPicData = null;

    /**
     * Block layout: 3-byte id, 4-byte block length, 4-byte duration in ms, 3-byte PicDelay, 4-byte
     * audio length, 4-byte picture length, 3-byte entry count, one 3-byte size per entry, then the
     * picture bytes and then the audio bytes.
     */
    private void SavePacket(int packetid)
    {
        try
        {
            if (P == null)
                return;
            Pics pb = null;
            for (Pics p :
                    P)
            {
                if (p.fileid == packetid)
                {
                    pb = p;
                    break;
                }
            }
            synchronized (P)
            {
                P.remove(pb);
            }
            // With no log for this id the method returns here, so during finishing the file is not
            // closed and no callback runs.
            if (pb == null)
                return;
            long recordtime = System.currentTimeMillis() - timestart;
            File srcf = GetPicFile(packetid);
            int plen = pb.S.size();
            int audbl = (int) (AudioFilePos - LastSavedAudioFilPos);
            // The fixed fields add up to 25 bytes. For example, 50 entries, 240000 audio bytes and
            // 80000 picture bytes give 150 + 240000 + 25 + 80000 = 320175.
            int thisblocklen = (plen * 3) + audbl + 3 + 4 + 4 + 3 + 4 + 4 + 3 + (int) srcf.length();
            Store3(packetid);
            Store4(thisblocklen);
            Store4((int) recordtime);
            Store3(PicDelay);
            Store4(audbl);
            Store4((int) srcf.length());
            Store3(plen);
            for (int i = 0; i < plen; i++)
            {
                Store3(i >= pb.S.size() ? 0 : pb.S.get(i));
            }

            Append(srcf, 0, srcf.length());
            synchronized(recorder)
            {
                Append(GetAudioFile(), LastSavedAudioFilPos, AudioFilePos);
            }

            // The next packet's audio starts where this packet's audio ended.
            LastSavedAudioFilPos = AudioFilePos;
        } catch (Exception e)
        {
        }
        // Finishing means this was the last packet, so the file is flushed, closed and passed to
        // the callback.
        if (Finishing)
        {
            try
            {

                fout.flush();
                fout.close();
                fev.onfinished(GetRecordFile());

            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the bytes of src from start up to end into the record file, in reads of up to 102400
     * bytes, and shortens the last read. For example, start 0 and end 250000 read 102400, 102400
     * and then 45200. An empty span makes a zero-length read and stops.
     */
    private void Append(File src, long start, long end)
    {
        try
        {
            FileInputStream fin = new FileInputStream(src);
            fin.skip(start);
            byte[] tmpbuf = new byte[1024 * 100];
            int rdlen = (int) Math.min(tmpbuf.length, end - start);
            int td = 0;
            while (true)
            {
                int rd = fin.read(tmpbuf, 0, rdlen);
                if (rd <= 0)
                    break;
                fout.write(tmpbuf, 0, rd);
                FoutPos += rd;
                td += rd;
                if (td + start > end)
                    break;
                // Shrink the next read so it stops at the end position
                if (rdlen + td + start > end)
                {
                    rdlen = (int) (end - (td + start));
                    if (rdlen <= 0)
                        break;
                }
            }
            fin.close();
        } catch (Exception exx)
        {
            exx.printStackTrace();
        }
    }

    /**
     * Saves the open packet, closes the file, calls event and releases the recorder. If no packet
     * is open (PacketTimer is null), nothing happens and event is never called.
     */
    public synchronized void FinishRecording(FinishEv event)
    {
        this.fev = event;
        Finishing = true;
        Recording = false;
        RunframeFinish();
    }

    public File GetRecordFile()
    {
        return new File(GetPath(), "TempWBStream");
    }

    boolean Finishing = false;

    Vector<Pics> P = new Vector<>();

    public boolean isRecording()
    {
        return Recording;
    }

    public interface FinishEv
    {
        public void onfinished(File file);
    }

    @Override
    protected void SendData(byte[] data, String info, long lastsentchange)
    {
        LastPicData = data;
        this.lastsentchange = lastsentchange;
        Sending = false;
    }
}
