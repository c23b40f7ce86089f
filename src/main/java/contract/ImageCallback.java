package contract;

import androidx.activity.result.contract.ActivityResultContracts;

/**
 * The chat's camera shot: launched with null, it returns the picture as a Bitmap (or null).
 */
public class ImageCallback extends ActivityResultContracts.TakePicturePreview {
}
