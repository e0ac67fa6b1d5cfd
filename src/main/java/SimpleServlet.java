import java.io.IOException;

import javax.annotation.Resource;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.jms.Message;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.TemporaryQueue;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@TransactionAttribute (value= TransactionAttributeType.REQUIRED)
public class SimpleServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;       
	@Resource(name = "java:/jms/QueueConnectionFactory")
	private QueueConnectionFactory qFactory;
	private Message msg = null; 
	private QueueReceiver qReceiver = null;
	private TemporaryQueue tempQ = null;
	private QueueConnection qConnect;
	private QueueSession session;
	private boolean transacted = false;
    
    public SimpleServlet() {
        super();
    }

    // Any failure in processRequest is rethrown wrapped in a ServletException.
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	try {
    		this.processRequest(request, response);
    		}    		
    	catch (Exception e){
    		throw new ServletException(e);
    	}
    }
    
    
    
    // POST is handled exactly like GET.
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {   
    	doGet(request,response);
    }
    
    protected void testmyEJB() {
    }

	// Opens a queue session, creates a temporary queue with a selector-bound receiver and prepares a test message
	protected synchronized void processRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Requests share the fields below, so they run one at a time; closing the connection
		// at the end also closes its session, temporary queue and receiver.
		qConnect = qFactory.createQueueConnection();
		try {
			// start() enables delivery to qReceiver; without it nothing would be received.
			qConnect.start();
		    // With transacted false, the acknowledge mode applies and messages are acknowledged
		    // automatically on receipt.
		    session = qConnect.createQueueSession(transacted,
		            QueueSession.AUTO_ACKNOWLEDGE);
		    tempQ = session.createTemporaryQueue();
		    // The selector "neco" must be a valid message selector expression or createReceiver
		    // throws, which doGet wraps in a ServletException.
		    qReceiver = session.createReceiver(tempQ,"neco");
		    msg = session.createMessage();
		    msg.setStringProperty("COM_SUN_JMS_TESTNAME", "MsgSelectorQueueTests");
		} finally {
			qConnect.close();
		}
	}

}
