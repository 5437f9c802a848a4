/*
 * Runs a fixed login flow: AUTH and then CONFIGRATION, each performed by an Authenticator worker.
 * Workers report back through one shared ProcessListener. Each report is forwarded to that phase's
 * ProcessCallback, bound to the ResultCallback given to start. On success the next phase in steps
 * begins, and on failure the flow stops. currentProcess and previousProcess track the active
 * phase; INIT has no worker and acts as the idle marker.
 */
package com.ralmenix.vdoortr.managers;

import android.os.Bundle;
import android.util.SparseArray;

import com.ralmenix.vdoortr.sip.Logger;
import com.ralmenix.vdoortr.sip.Phase;
import com.ralmenix.vdoortr.core.auth.AuthSession;
import com.ralmenix.vdoortr.core.auth.Authenticator;
import com.ralmenix.vdoortr.core.auth.ConfigSyncManager;
import com.ralmenix.vdoortr.core.login.AuthCallback;
import com.ralmenix.vdoortr.core.login.ConfigCallback;
import com.ralmenix.vdoortr.core.login.ProcessCallback;
import com.ralmenix.vdoortr.core.transport.CallbackWrapper;

import java.util.ArrayList;
import java.util.List;

public class FlowManager {
    /* Save the current active process*/
    private  Phase currentProcess = null;
    /* Save the previous active process*/
    private  Phase previousProcess;

    private static final String TAG = FlowManager.class.getSimpleName();
    /**
     * Keyed by Phase.getCode(); every phase that can report through the listener needs an entry
     * here.
     */
    private static SparseArray<ProcessCallback> pipelines = new SparseArray<>();
    /**
     * Static and shared by all instances; holds workers only for AUTH and CONFIGRATION.
     */
    private static  SparseArray<Authenticator> workers = new SparseArray<>();
    /**
     * Defines step order; startNext moves to the element after the finished phase.
     */
    private static List<Phase> steps = new ArrayList<Phase>();
	private static FlowManager instance;
	/**
	 * Built in the constructor and handed to every worker that startProcess starts.
	 */
	private ProcessListener listener;
 	/**
 	 * Set by start and bound to a phase callback each time a worker reports.
 	 */
 	private ResultCallback callback;
 	
	static{
		/** step order */
		steps.add(Phase.INIT);
		steps.add(Phase.AUTH);
		steps.add(Phase.CONFIGRATION);
		/** workers for process */
   	 	workers.put(Phase.AUTH.getCode(), new AuthSession());
    	// INIT gets no worker or callback, which is why startProcess maps it to AUTH and
    	// stopProcess treats it as idle.
    	workers.put(Phase.CONFIGRATION.getCode(), new ConfigSyncManager());

    	/** callbacks for process */
    	pipelines.put(Phase.AUTH.getCode(), new AuthCallback());
    	pipelines.put(Phase.CONFIGRATION.getCode(), new ConfigCallback());
	}

    public FlowManager(){
    	initListener();
    }
    
    /**
     * The second null check under the lock keeps two racing threads from each creating a manager.
     */
    public static FlowManager getInstance(){
		if(instance == null){
			synchronized(FlowManager.class){
				if(instance == null){
					instance = new FlowManager();
				}
			}
		}
		return instance;
	}
    
    private void initListener(){
    	
    	listener = new ProcessListener() {
			
			@Override
			public void onStepSucceeded(Phase step) {
				Logger.logError(TAG, "执行进程 ["+step.name()+"]成功，开始执行下一个进程...");
				// The phase callback is told before the next phase starts, so its result reaches
				// the caller ahead of any report from the next worker.
				new CallbackWrapper(pipelines.get(step.getCode()).bind(callback)).onSuccess();
				startNext(step);
			}

			@Override
			public void onStepFailed(Phase step, Exception e, String code, String message) {
				Logger.logError(TAG, "执行进程 ["+step.name()+"]失败，原因: "+message);
				// set active process to previous
				currentProcess = previousProcess;
				// startNext is not called here, so the flow stops at the failed phase until start
				// or startProcess is called again.
				new CallbackWrapper(pipelines.get(step.getCode()).bind(callback)).onError(e, code, message);
			}

			@Override
			public void onStepEvent(Phase step, int event, Bundle data) {
				Logger.logError(TAG, "执行进程 ["+step.name()+"]触发事件 "+event);
				new CallbackWrapper(pipelines.get(step.getCode()).bind(callback)).onEvent(event, data);
			}
		};	
    }
    
    /**
     * The callback must be stored before startProcess runs, because the listener binds it on every
     * report.
     */
    public void start(ResultCallback callback){
    	steps.clear();
    	steps.add(Phase.INIT);
		steps.add(Phase.AUTH);
		steps.add(Phase.CONFIGRATION);
    	this.callback = callback;
    	startProcess(Phase.INIT);
    }

    /**
     * Switch to target process
     *
     * @param target target process
     */
    synchronized public void startProcess(Phase target){
    	if(target == null){
			Logger.logError(TAG, "执行进程为Null");
			return;
    	}

        // A request for INIT starts the first real phase, AUTH.
        if (target == Phase.INIT) {
        	target = Phase.AUTH;
        }
        
        // Asking for the phase already running is ignored, so a second start during AUTH does not
        // restart the worker.
        if (currentProcess != null && target == currentProcess) {
        	Logger.logError(TAG, "正在执行这个流程呢,不重新开始...");
            return;
        }

        /* Stop the running worker */
        stopProcess();
        // stopProcess has already set currentProcess to INIT if a worker was running. Going from
        // AUTH to CONFIGRATION therefore stores INIT as the previous phase, so a later
        // CONFIGRATION failure leaves INIT active.
        Authenticator worker = workers.get(target.getCode());
        if (worker != null) {
        	Logger.logDebug(TAG, "开始启动进程: ["+ worker.getType() +"]");
            
            // remember the process that was active before
            previousProcess = currentProcess;
            // save current process
            currentProcess = target;
            /* Active worker */
            worker.start(listener);
            
            return;
        }
        else{
        	// With no worker for the target, the flow stays on whatever stopProcess left.
        	Logger.logError(TAG, "该进程不存在工作表中: ["+ target.name() +"]");
        }
        
    }
    
    private void startNext(Phase cur){
    	int curIndex = steps.indexOf(cur);
    	// With three steps the last index is 2, so success of CONFIGRATION ends the flow. A phase
    	// not in steps gives -1, and the flow restarts from index 0, which is INIT and so AUTH.
    	if(curIndex >= steps.size()-1){
    		Logger.logDebug(TAG, "进程已经全部执行完毕了...");
    		onFlowCompleted();
    		currentProcess = null;
    		return;
    	}
    	
    	Phase next = steps.get(curIndex+1);
    	
    	startProcess(next);
    }

    /**
     * Stop the current process
     */
    synchronized public void stopProcess() {
        // Null means no phase has started yet, the flow has finished, or AUTH failed as the first
        // phase.
        if (currentProcess == null) {
            return;
        }
        Authenticator worker = workers.get(currentProcess.getCode());
        if (worker != null) {
        	Logger.logDebug(TAG, "开始停止进程: ["+ worker.getType() +"]");
            // currentProcess is switched to INIT before the worker is stopped, so any report the
            // worker sends while stopping sees the idle state.
            currentProcess = Phase.INIT;
            worker.stop();
        } else {
        	// INIT has no worker by design, so it is not reported as an error.
        	if(currentProcess != Phase.INIT)
        		Logger.logError(TAG, "该进程不存在工作表中: ["+ currentProcess.name() +"]");
        }
    }
    
    /**
     * Empty hook, called once after the final step succeeds and before currentProcess is cleared.
     */
    public void onFlowCompleted(){
    	
    }
    
    /**
     * Workers receive this in start and report their phase's outcome and events through it.
     */
    public interface ProcessListener{
		public void onStepSucceeded(Phase step);
		public void onStepFailed(Phase step, Exception e, String code, String message);
		public void onStepEvent(Phase step, int event, Bundle data);
	}
	

	
	/**
	 * Not called in this class; it is passed to each ProcessCallback through bind.
	 */
	public interface ResultCallback{
		public void onMessage(int code, String result, String message);
	}

}
