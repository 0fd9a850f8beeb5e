package rs.lib.mp;

/**
 * A piece of work for a thread controller.
 */
public interface Task2 {
    void run();
}
