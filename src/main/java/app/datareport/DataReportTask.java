/*
 * Runs one data report request as a Runnable: it asks DataReportService for the RPC service of the
 * given instance, sends the request, and stores the reply in DataReportService's static result.
 * Any throwable is caught and replaced by a failed result, so a result is set after every run.
 */
package app.datareport;

import app.util.ExceptionUtil;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

public class DataReportTask implements Runnable{

    public final DataReportRequest request;
    public final DataReportService service;

    public DataReportTask(DataReportService service,DataReportRequest request){
        this.service = service;
        this.request = request;

    }

    @Override
    public void run() {
        try {
            DataReportResult dataReportResult = DataReportService.getRpcService(service).reportData(this.request);
            DataReportService.setResult(dataReportResult);
        }catch (Throwable throwable){
            // A fresh result is stored first and then marked failed, with resultCode describing
            // the throwable.
            DataReportService.setResult(new DataReportResult());
            DataReportService.getResult().success = false;
            DataReportService.getResult().resultCode = "static data rpc upload error, " + ExceptionUtil.describe(throwable);
        }
    }
}
