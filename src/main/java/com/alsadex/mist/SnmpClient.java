package com.alsadex.mist;

import com.alsadex.models.DiscoveryResult;
import com.alsadex.models.KeyValue;
import com.alsadex.models.ServiceInfo;

import java.io.IOException;
import java.util.List;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.PDUFactory;
import org.snmp4j.util.TreeEvent;
import org.snmp4j.util.TreeUtils;

/**
 * Uses SNMP v1 with the "public" community, always on UDP port 161.
 */
public class SnmpClient {

    private static final String COMMUNITY = "public";

    /**
     * On success only key is set, to the bindings' text. On failure value holds an error message,
     * and key stays unset unless closing fails after success. I/O errors are caught, not thrown.
     */
    public static KeyValue snmpGet(String address, String oid) {
        KeyValue keyValue = new KeyValue();

        // SNMP transport connection
        TransportMapping<UdpAddress> transport;
        try {
            transport = new DefaultUdpTransportMapping();
        } catch (IOException e) {
            e.printStackTrace();
            keyValue.value = "SNMP Get Error: Transport null";
            return keyValue;
        }
        try {
            // A listen failure is only printed; the request is still attempted.
            transport.listen();
        } catch (IOException e) {
            e.printStackTrace();
        }
        CommunityTarget target = new CommunityTarget();
        target.setCommunity(new OctetString(COMMUNITY));
        target.setVersion(SnmpConstants.version1);
        target.setAddress(new UdpAddress(address + "/161"));
        // Retry once
        target.setRetries(1);
        // Timeout of 1.5secs
        target.setTimeout(1500);
        // Setup PDU
        PDU pdu = new PDU();
        // A malformed oid string throws from here; this method does not catch it.
        pdu.add(new VariableBinding(new OID(oid)));
        // SNMP GET PDU command
        pdu.setType(PDU.GET);
        pdu.setRequestID(new Integer32(1));
        // Create Snmp object for sending data to Agent
        Snmp snmp;
        try {
            snmp = new Snmp(transport);
        } catch (Exception e) {
            e.printStackTrace();
            keyValue.value = "SNMP Get Error: Transport null";
            return keyValue;
        }

        // A null event means send() threw and is reported as "Agent Timeout". A real timeout gives
        // an event with no PDU and is reported as "Response PDU is null".
        ResponseEvent response = null;
        try {
            // Send the PDU
            response = snmp.get(pdu, target);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Analyze Response
        if (response != null) {
            PDU responsePDU = response.getResponse();
            if (responsePDU != null) {
                int errorStatus = responsePDU.getErrorStatus();
                int errorIndex = responsePDU.getErrorIndex();
                String errorStatusText = responsePDU.getErrorStatusText();
                if (errorStatus == PDU.noError) {
                    keyValue.key = responsePDU.getVariableBindings().toString();
                } else {
                    keyValue.value = "SNMP Get Error: Request Failed\n"
                            + "Error Status = " + errorStatus + "\n"
                            + "Error Index = " + errorIndex + "\n"
                            + "Error Status Text = " + errorStatusText;
                }
            } else {
                keyValue.value = "SNMP Get Error: Response PDU is null";
            }
        } else {
            keyValue.value = "SNMP Get Error: Agent Timeout";
        }
        try {
            // A close failure overwrites value even after success, so key and value can both be
            // set.
            snmp.close();
        } catch (IOException e) {
            e.printStackTrace();
            keyValue.value = "SNMP Get Error: Exception";
        }
        return keyValue;
    }

    /**
     * Transport, listen and close failures throw IOException. Other problems are reported as text
     * in the result's address field.
     */
    public static DiscoveryResult snmpWalk(String address, String oid) throws IOException {
        DiscoveryResult keyValue = new DiscoveryResult();
        final String myTargetIP = address;
        String myStringOID = oid;

        Address targetAddress = GenericAddress.parse("udp:" + myTargetIP + "/161");

        TransportMapping<UdpAddress> transport = new DefaultUdpTransportMapping();
        Snmp snmp = new Snmp(transport);
        transport.listen();

        // set up target
        CommunityTarget target = new CommunityTarget();
        target.setCommunity(new OctetString(COMMUNITY));
        target.setAddress(targetAddress);
        target.setRetries(2);
        target.setTimeout(1500);
        target.setVersion(SnmpConstants.version1);

        OID targetOID;

        // This try catch block makes sure that the passed string OID is a valid OID.
        // If it is not, an error result is returned.
        try {
            // A bad OID string closes the session and returns with only address set.
            targetOID = new OID(myStringOID);
        } catch (Exception e) {
            keyValue.address = "SNMP Walk Error: oid [" + myStringOID + "] (IP: " + address + "): Failed to understand the OID or object name.";
            e.printStackTrace();
            snmp.close();
            return keyValue;
        }

        // create the PDU factory
        PDUFactory pduFactory = new DefaultPDUFactory();
        TreeUtils treeUtils = new TreeUtils(snmp, pduFactory);

        // Under v1 the subtree walk cannot use GETBULK, so it walks with successive GETNEXT
        // requests.
        List<TreeEvent> events = treeUtils.getSubtree(target, targetOID);

        // Get snmpwalk result.
        if (events == null || events.size() == 0) {
            keyValue.address = "SNMP Walk Error: No result returned.";
            snmp.close();
            return keyValue;
        }

        // Process the snmpwalk result into the result's services
        try {
            for (TreeEvent event : events) {
                if (event == null) {
                    continue;
                }
                // Error events are skipped. If every event fails, the result has no services and
                // no error text in address.
                if (event.isError()) {
                    continue;
                }
                VariableBinding[] varBindings = event.getVariableBindings();
                if (varBindings == null || varBindings.length == 0) {
                    continue;
                }
                for (VariableBinding varBinding : varBindings) {
                    if (varBinding == null) {
                        continue;
                    }
                    ServiceInfo entry = new ServiceInfo();
                    // Each binding yields one ServiceInfo: name is the dotted OID, type the syntax
                    // name (e.g. "OCTET STRING"), host the value's text.
                    entry.name = String.valueOf(varBinding.getOid());
                    entry.type = varBinding.getVariable().getSyntaxString();
                    entry.host = String.valueOf(varBinding.getVariable());
                    keyValue.services.add(entry);
                }
            }
        } catch (Exception e) {
            // If an exception stops the loop, services added before it are kept.
            e.printStackTrace();
        }

        snmp.close();
        return keyValue;
    }
}
