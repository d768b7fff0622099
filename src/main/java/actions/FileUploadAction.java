package actions;

/** Laser action registered by name in LaserClient; LaserActionExecutor only keeps the class. */
public final class FileUploadAction {
}
