package app.logging;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

/**
 * Log file storage. listFilesBefore takes a boxed Long, so null compiles as an argument;
 * implementations decide what it selects.
 */
public interface LogFileStore {

    /**
     * Returns an {@link OutputStream} for writing into the currently active log file.
     */
    OutputStream openOutputStream();

    /**
     * Resets the currently active log file.
     */
    void reset();

    /**
     * Deletes the given files.
     */
    void deleteFiles(List<? extends File> files);

    /**
     * Lists the log files selected by the given value.
     */
    File[] listFilesBefore(Long logFileName);

}
