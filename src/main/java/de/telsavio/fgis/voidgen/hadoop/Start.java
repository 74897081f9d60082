/*
 * Runs, in listed order, a chain of `Driver` tasks named in the configuration. Each name is loaded
 * as a class by reflection, gets its own copy of this tool's configuration and is run with the
 * same arguments. An unloadable or non-`Driver` class ends the chain. A failing task ends it only
 * when the stop flag is set, which is the default. `run` returns 0 on every path, so task outcomes
 * appear only as printed messages.
 */
package de.telsavio.fgis.voidgen.hadoop;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.util.ToolRunner;

public class Start extends Driver{
	/**
	 * Configuration key prefixed with this class name; read with a default of `true` when absent.
	 */
	private static final String STOP_IF_TASK_FAILED = Start.class.getName() + ".stop_if_task_failed";
	/**
	 * Comma-separated fully qualified `Driver` class names, split by `getStrings`.
	 */
	private static final String TASKS = Start.class.getName() + ".tasks"; 

	public static void main(String[] args) {
		if(args.length < 1){
			System.out.println("Too few arguments.");
			System.out.println("Need generic options or at least one configuration file.");
		}
		try{
			// `ToolRunner` applies generic options such as `-conf` files and `-D` pairs to the
			// configuration before calling `run` with the remaining arguments.
			int code = ToolRunner.run(new Configuration(), new Start(), args);
			if(code != 0){
				System.out.println("Running this Tool returned a value other than 0. Returned " + code);
			}
		} catch(Exception e){
			System.out.println("An Exception accured while running this Tool. " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public int run(String[] args) throws Exception {
		for (String taskName : getTaskNames()) {
			//get task
			System.out.println("Task " + taskName);
			Driver task = getTaskByName(taskName);
			if(task == null){
				System.out.println("Task " + taskName + " not found. ");
				// `break`, not `continue`: tasks listed after an unloadable one are not run
				// either.
				break;
			}
			
			//set task configuration
			System.out.println("Setting configuration.");
			// A copy per task keeps settings one task changes from reaching the next task or this
			// tool.
			task.setConf(new Configuration(getConf()));
			
			//run the task
			System.out.println("Running task: " + taskName);
			// Every task receives the same argument array that `Start` received.
			int returnCode = task.run(args);
			if(returnCode == 0) System.out.println("Task " + taskName + " successful.");
			else{
				System.out.println("Task " + taskName + " failed. Code: " + returnCode);
				if(getStopIfTaskFailed()) return 0;
			}
		}
		return 0;
	}
	
	private boolean getStopIfTaskFailed() {
		return getConf().getBoolean(STOP_IF_TASK_FAILED, true);
	}

	private String[] getTaskNames() {
		String[] result = getConf().getStrings(TASKS);
		// No configured tasks gives an empty array, so `run` loops zero times and returns 0.
		if(result == null) result = new String[0];
		return result;
	}

	/**Returns a specified instance of Driver.
	 * @param taskName Full qualified name of the class
	 * @return An instance of the class with given name, null if no such class exists or object is no
	 * instantiation of Driver.*/
	@SuppressWarnings("rawtypes")
	private Driver getTaskByName(String taskName) {
		try {
			Class taskClazz = Class.forName(taskName);
			// `newInstance` uses the no-argument constructor; the failures caught below print a
			// trace and lead to a null result.
			Object taskObj = taskClazz.newInstance();
			if(taskObj instanceof Driver){
				return (Driver) taskObj;
			}
			System.out.println("The Class \"" + taskName + "\" is not an instance of " + "\"" + Driver.class.getName() + "\"");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

}
