package contract;

import androidx.activity.result.contract.ActivityResultContracts;

/**
 * The chat's gallery pick: launched with a PickVisualMediaRequest, it returns the picked image's
 * Uri (or null).
 */
public class LevelStatus extends ActivityResultContracts.PickVisualMedia {
}
