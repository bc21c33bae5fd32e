/*
 * An event carrying a single integer type, set when it is constructed.
 */
package model;

public class TaskListEvent {
    public int type;

    public TaskListEvent(int type) {
        this.type = type;
    }
}
