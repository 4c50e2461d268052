/*
 * Sends one synchronous run request for a named handler through an ExecutorBiz proxy, prints the
 * returned code and message, then stops the shared invoker factory.
 */
import com.xxl.job.core.biz.ExecutorBiz;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.biz.model.TriggerParam;
import com.xxl.rpc.remoting.invoker.XxlRpcInvokerFactory;
import com.xxl.rpc.remoting.invoker.call.CallType;
import com.xxl.rpc.remoting.invoker.reference.XxlRpcReferenceBean;
import com.xxl.rpc.remoting.invoker.route.LoadBalance;
import com.xxl.rpc.remoting.net.impl.netty_http.client.NettyHttpClient;
import com.xxl.rpc.serialize.impl.HessianSerializer;

/**
 * Runs a job handler of the program's xxl-job executor the way the xxl-job admin does: an ExecutorBiz.run call
 * over xxl-rpc (netty http, hessian). Usage: services/xxl-job-trigger.sh HANDLER [PARAM] [HOST:PORT]
 */
public class XxlJobTrigger {
    public static void main(String[] a) throws Exception {
        XxlRpcReferenceBean ref = new XxlRpcReferenceBean();
        ref.setClient(NettyHttpClient.class);
        ref.setSerializer(HessianSerializer.class);
        ref.setCallType(CallType.SYNC);
        ref.setLoadBalance(LoadBalance.ROUND);
        ref.setIface(ExecutorBiz.class);
        ref.setTimeout(10000);
        // A third argument overrides the address; otherwise the local executor on port 9999 is
        // called.
        ref.setAddress(a.length > 2 ? a[2] : "127.0.0.1:9999");
        ExecutorBiz biz = (ExecutorBiz) ref.getObject();
        TriggerParam p = new TriggerParam();
        // The handler name a[0] is required: with no arguments this line throws before any RPC is
        // made. The job id is always 1.
        p.setJobId(1); p.setExecutorHandler(a[0]); p.setExecutorParams(a.length > 1 ? a[1] : "");
        p.setGlueType("BEAN"); p.setExecutorBlockStrategy("SERIAL_EXECUTION");
        // The current epoch milliseconds serve as both the log id and the log time.
        p.setLogId(System.currentTimeMillis()); p.setLogDateTime(System.currentTimeMillis());
        // Blocks for at most the 10000 ms timeout set above.
        ReturnT<String> r = biz.run(p);
        System.out.println(r.getCode() + " " + r.getMsg());
        XxlRpcInvokerFactory.getInstance().stop();
    }
}
