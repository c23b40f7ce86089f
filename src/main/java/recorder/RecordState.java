package recorder;

/**
 * 录音状态
 */
public enum RecordState {
    /**
     * Also the state after a recording ends or fails without a pause.
     */
    IDLE,
    RECORDING,
    /**
     * 暂停
     */
    PAUSE,
    /**
     * 停止
     */
    STOP,
    /**
     * 录制结束
     */
    FINISH
}
