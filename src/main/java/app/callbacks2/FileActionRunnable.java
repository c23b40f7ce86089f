/*
 * Runnable that acts on the downloaded file at path for the Home activity, which it reaches
 * through owner.source. Mode 0 starts the system package installer for the APK and then finishes
 * Home. Any other mode shows a message dialog whose title is a string resource and whose body is
 * owner.data followed by the path on a new line. Both branches cast owner.source to TaskRunnable
 * and its owner to Home, so that chain must hold whenever the runnable runs.
 */
package app.callbacks2;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import dialogs.DialogUtils;
import app.fonts.TaskRunnable;
import ir.meltavel.etodplus.Home;
import ir.meltavel.etodplus.R;

import java.io.File;
import java.util.List;

/** نصب فایل APK دانلود شده یا نمایش پیام همراه مسیر فایل */
public class FileActionRunnable implements Runnable {
    public final MultiCallback owner;
    public final String path;
    public final int mode;

    public FileActionRunnable(MultiCallback owner, String path, int mode) {
        this.owner = owner;
        this.path = path;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode){
            case 0:{
                File apkFile = new File(path);
                Home mainActivity = (Home) ((TaskRunnable) owner.source).owner;
                try {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri apkURI = FileProvider.getUriForFile(mainActivity, mainActivity.getApplicationContext().getPackageName() + ".provider", apkFile);
                        install.setDataAndType(apkURI, "application/vnd.android.package-archive");
                        // Every activity that can handle the install intent is granted read and
                        // write access to the content URI, because which installer will take the
                        // intent is not known in advance.
                        List<ResolveInfo> resInfoList = mainActivity.getPackageManager().queryIntentActivities(install, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            mainActivity.grantUriPermission(resolveInfo.activityInfo.packageName, apkURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        install.setAction(Intent.ACTION_VIEW);
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Below N, a plain file URI is used and EXTRA_NOT_UNKNOWN_SOURCE is set to
                        // true on the intent.
                        install.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                        install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mainActivity.startActivity(install);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // finish sits after the try, so Home closes even if starting the installer threw.
                mainActivity.finish();
                break;
            }
            default:{
                Home mainActivity = (Home) ((TaskRunnable) owner.source).owner;
                String str1 = mainActivity.getResources().getString(R.string.message025);
                String str2 = (String) owner.data;
                String complete = str2 + "\n" + path;
                try {
                    DialogUtils.showMessage(mainActivity, str1, complete,null);
                } catch (Exception exx) {
                }
                break;
            }
        }

    }
}
