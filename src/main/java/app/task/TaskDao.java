/*
 * Declares the three task operations that TaskDaoImpl runs on the task table: bulk insert, lookup
 * by process name and delete by id.
 */
package app.task;

import java.util.List;

public abstract interface TaskDao {
    public abstract void deleteTask(String taskId);

    public abstract List<TaskEntity> getTasksByProcessName(String processName);

    public abstract void insertTasks(List<TaskEntity> tasks);
}
