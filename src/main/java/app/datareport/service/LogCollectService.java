/*
 * Wraps one rpc interface for a single call; an exception from the rpc is not caught here but
 * reaches the caller, and a null answer counts as failure.
 */
package app.datareport.service;

import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;

/**
 * Sends log content to the report server through its rpc interface, handed in by the caller.
 */
public class LogCollectService {

    private final BugTrackMessageService rpc;

    public LogCollectService(BugTrackMessageService rpc) {
        this.rpc = rpc;
    }

    /** True when the server answers with text that is not empty. */
    public boolean logCollect(String content) {
        String answer = rpc.logCollect(content);
        return answer != null && !answer.isEmpty();
    }
}
