// Stands in for the task completion source of a status call (renamed Play-services copy), with only what its callers use.
package unnamed;

public class r10 extends TaskCompletion {
}
