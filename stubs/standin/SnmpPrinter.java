// Stand-in for a network printer: not a real device. A small SNMP v1 agent (community "public", UDP on a
// 127.x.x.x address only) that answers GET and GETNEXT from its own table: Printer-MIB serial
// (prtGeneralSerialNumber), Host-Resources model (hrDeviceDescr) and, per supply N = 1..4 (black, cyan,
// magenta, yellow), prtMarkerSuppliesMaxCapacity.1.N and prtMarkerSuppliesLevel.1.N. Past its table, or
// for an OID it lacks, it answers noSuchName. Requests with another community are dropped.
// Run: SnmpPrinter [port=161] [table=stubs/standin/printer.properties]; tests: start(...) / stop().
package standin;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Answers SNMP requests from a sorted OID table. start fills the table, binds a UDP listener and
 * registers the instance as its responder. processPdu turns each request PDU into its own
 * response. GET looks up the exact key, while GETNEXT takes the next higher key, so a walk follows
 * the TreeMap's OID order.
 */
public class SnmpPrinter implements CommandResponder {

    public static final String SERIAL = "1.3.6.1.2.1.43.5.1.1.17.1";   // prtGeneralSerialNumber.1
    public static final String MODEL = "1.3.6.1.2.1.25.3.2.1.3.1";     // hrDeviceDescr.1
    public static final String MAX = "1.3.6.1.2.1.43.11.1.1.8.1.";     // prtMarkerSuppliesMaxCapacity.1.N
    public static final String LEVEL = "1.3.6.1.2.1.43.11.1.1.9.1.";   // prtMarkerSuppliesLevel.1.N

    /** The agent's values; tests may change them while it runs (e.g. lower a level between scans). */
    public final TreeMap<OID, Variable> table = new TreeMap<>();
    private Snmp snmp;

    /**
     * Starts an agent on host:port (host must be 127.x.x.x). supplies holds "level/max" per supply
     * index 1.. (black, cyan, magenta, yellow); a single entry makes a monochrome printer.
     */
    public static SnmpPrinter start(String host, int port, String serial, String model, String... supplies) throws IOException {
        if (!host.startsWith("127.")) {
            throw new IllegalArgumentException("loopback only: " + host);
        }
        SnmpPrinter printer = new SnmpPrinter();
        printer.table.put(new OID(SERIAL), new OctetString(serial));
        printer.table.put(new OID(MODEL), new OctetString(model));
        for (int i = 0; i < supplies.length; i++) {
            String[] levelMax = supplies[i].split("/");
            printer.table.put(new OID(LEVEL + (i + 1)), new Integer32(Integer.parseInt(levelMax[0].trim())));
            printer.table.put(new OID(MAX + (i + 1)), new Integer32(Integer.parseInt(levelMax[1].trim())));
        }
        printer.snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(host + "/" + port)));
        printer.snmp.addCommandResponder(printer);
        printer.snmp.listen();
        return printer;
    }

    public void stop() throws IOException {
        snmp.close();
    }

    /** Sets supply index (1..4) to a new level, as printing or a refill would. */
    public void setLevel(int index, int level) {
        table.put(new OID(LEVEL + index), new Integer32(level));
    }

    @Override
    public synchronized <A extends org.snmp4j.smi.Address> void processPdu(CommandResponderEvent<A> event) {
        PDU pdu = event.getPDU();
        if (pdu == null || !"public".equals(new String(event.getSecurityName()))
                || (pdu.getType() != PDU.GET && pdu.getType() != PDU.GETNEXT)) {
            return;
        }
        for (int i = 0; i < pdu.size() && pdu.getErrorStatus() == PDU.noError; i++) {
            OID asked = pdu.get(i).getOid();
            OID found = pdu.getType() == PDU.GET ? (table.containsKey(asked) ? asked : null) : table.higherKey(asked);
            if (found == null) {
                // v1: the whole request fails, pointing at the first binding it could not answer
                pdu.setErrorStatus(PDU.noSuchName);
                pdu.setErrorIndex(i + 1);
            } else {
                // Bindings before a failing one are already replaced with answers when the error
                // is set, whereas SNMPv1 has an error response carry the request's bindings
                // unchanged.
                pdu.set(i, new VariableBinding(found, table.get(found)));
            }
        }
        pdu.setType(PDU.RESPONSE);
        try {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
                    event.getSecurityName(), event.getSecurityLevel(), pdu, event.getMaxSizeResponsePDU(),
                    event.getStateReference(), new StatusInformation());
        } catch (Exception e) {
            e.printStackTrace();
        }
        event.setProcessed(true);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 161;
        Properties p = new Properties();
        try (Reader in = new FileReader(args.length > 1 ? args[1] : "stubs/standin/printer.properties")) {
            p.load(in);
        }
        String host = p.getProperty("host", "127.0.0.1");
        start(host, port, p.getProperty("serial"), p.getProperty("model"), p.getProperty("supplies").trim().split("\\s+"));
        System.out.println("SNMP printer stand-in on udp:" + host + "/" + port + " serial " + p.getProperty("serial"));
        Thread.currentThread().join();
    }
}
