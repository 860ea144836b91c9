/*
 * Pairs a per-instance rpc interface, read through the static getRpcService, with one static
 * result shared by every instance, so any setResult replaces what all readers see.
 */
package app.datareport;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

/**
 * Holds the report server's rpc interface, handed in by the caller, and the last result of a report.
 */
public class DataReportService {

    /**
     * Null until the first setResult; volatile so other threads see the newest value.
     */
    private static volatile DataReportResult result;

    private final com.alipay.tscenter.biz.rpc.report.general.DataReportService rpc;

    public DataReportService(com.alipay.tscenter.biz.rpc.report.general.DataReportService rpc) {
        this.rpc = rpc;
    }

    public static com.alipay.tscenter.biz.rpc.report.general.DataReportService getRpcService(DataReportService service) {
        return service.rpc;
    }

    public static DataReportResult getResult() {
        return result;
    }

    public static void setResult(DataReportResult result) {
        DataReportService.result = result;
    }
}
