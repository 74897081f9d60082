/*
 * Runs Start through ToolRunner, with its task list passed as a generic -D option. The tests check
 * that an unknown or failing task ends the loop unless Start.stop_if_task_failed is false. They
 * also check that InputStatistics returns a code naming its first missing key.
 */
package de.telsavio.fgis.voidgen.hadoop;

import static de.telsavio.fgis.voidgen.hadoop.LocalHadoop.P;
import static de.telsavio.fgis.voidgen.hadoop.LocalHadoop.T;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telsavio.fgis.voidgen.hadoop.tasks.InputStatistics;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.util.ToolRunner;
import org.junit.Test;

/**
 * Start's task loop, and the return codes of the tasks' missing-key checks.
 */
public class StartTest {

    /**
     * The value is a comma-separated list of fully qualified task class names, run in order.
     */
    private static final String TASKS = "-D" + P + "Start.tasks=";

    @Test
    public void unknownTaskEndsTheRun() throws Exception {
        // The assertFalse shows that ToVoid, listed after the unknown class, prints nothing and so
        // never runs.
        String printed = LocalHadoop.start(TASKS + "no.such.Task," + T + "ToVoid");
        assertTrue(printed.contains("Task no.such.Task not found."));
        assertFalse(printed.contains("Task " + T + "ToVoid"));
    }

    @Test
    public void failedTaskEndsTheRunUnlessStopIfTaskFailedIsFalse() throws Exception {
        // both tasks fail: InputStatistics and ToVoid are given none of their keys
        String tasks = TASKS + T + "InputStatistics," + T + "ToVoid";
        String printed = LocalHadoop.start(tasks);
        assertTrue(printed.contains("Task " + T + "InputStatistics failed. Code: 1"));
        assertFalse(printed.contains("Task " + T + "ToVoid"));

        // With the flag false the loop goes on: ToVoid runs, prints its missing-output-path
        // message, and also fails with code 1.
        printed = LocalHadoop.start(tasks, "-D" + P + "Start.stop_if_task_failed=false");
        assertTrue(printed.contains("Task " + T + "InputStatistics failed. Code: 1"));
        assertTrue(printed.contains("Neither hdfsOutputPath, nor s3OutputPath, nor localOutputPath path specified."));
        assertTrue(printed.contains("Task " + T + "ToVoid failed. Code: 1"));
    }

    @Test
    public void inputStatisticsNamesTheFirstMissingKey() throws Exception {
        // The code counts the keys checked so far: none set gives 1, input_paths set gives 2, and
        // temporary_output_path added gives 3. The key values only need to be present.
        Configuration conf = new Configuration();
        assertEquals(1, ToolRunner.run(conf, new InputStatistics(), new String[0]));
        conf.set(T + "InputStatistics.input_paths", "example/data.nq");
        assertEquals(2, ToolRunner.run(conf, new InputStatistics(), new String[0]));
        conf.set(T + "InputStatistics.temporary_output_path", "unused");
        assertEquals(3, ToolRunner.run(conf, new InputStatistics(), new String[0]));
    }
}
