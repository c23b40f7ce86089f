/*
 * Records the value from a finished upload in the upload form's JSON payload under a key chosen by
 * type; for a video that has a thumbnail, it first starts a second upload for the thumbnail.
 */
package app.callbacks2;

import org.json.JSONException;

public final class UploadFieldHandler implements StringCheck {

    public final UploadTask form;

    public final int type;



    public UploadFieldHandler(UploadTask form, int type) {

        this.type = type;
        this.form = form;

    }



    @Override
    public boolean accepts(String value) {

        // Keys by type: 0 Fileid, 1 VideoFile, 2 AudioFile, any other Image.
        switch (type) {

            case 0:

                try { form.payload.put("Fileid", value); }
                catch (JSONException e) { e.printStackTrace(); }

                return true;

            case 1:

                try {

                    form.payload.put("VideoFile", value);
                    String videoThumb = "";
                    if (form.payload.has("VideoThumb")) videoThumb = form.payload.optString("VideoThumb", "");
                    // Whitespace is trimmed, so a VideoThumb of "  " counts as empty and no
                    // thumbnail upload starts.
                    if (videoThumb != null && videoThumb.trim().length() > 0) {

                        // The form's progress range is set to 95 through 100 before the thumbnail
                        // upload, whose result goes to a CallbackDispatcher with tag 14.
                        form.progressStart = 95.0f;
                        form.progressEnd = 100.0f;
                        form.uploadFile(videoThumb, new CallbackDispatcher(this, 14));
                        // false is returned only on this path, after the second upload has
                        // started.
                        return false;

                    }

                    return true;
                }
                catch (JSONException e) { e.printStackTrace(); }

                // A JSON error is printed, and the method still returns true.
                return true;

            case 2:

                try { form.payload.put("AudioFile", value); }
                catch (JSONException e) { e.printStackTrace(); }

                return true;

            default:

                try { form.payload.put("Image", value); }
                catch (JSONException e) { e.printStackTrace(); }

                return true;

        }
    }

}
