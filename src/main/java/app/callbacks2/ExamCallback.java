package app.callbacks2;

/**
 * The confirm/cancel dialog callback of the exam screens (ExamPerform, ExamAnswer and the exam
 * file upload): an ActionCallback under the name those classes implement.
 */
public interface ExamCallback extends ActionCallback {
}
