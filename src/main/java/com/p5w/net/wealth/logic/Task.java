/*
 * Pairs a task id with its parameters.
 */
package com.p5w.net.wealth.logic;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能说明：任务(任务编号 + 参数), 由MainService执行
 */
public class Task {
	private int taskID;
	private HashMap<String, Object> taskParam;

	@SuppressWarnings("unchecked")
	public Task(int taskID, Map taskParam) {
		this.taskID = taskID;
		// Copies the given map, so later changes to the caller's map do not reach the task. A null
		// map throws here.
		this.taskParam = new HashMap<String, Object>(taskParam);
	}

	public int getTaskID() {
		return taskID;
	}

	public HashMap<String, Object> getTaskParam() {
		return taskParam;
	}
}
