/*
 * Keeps one printer link at a time over Bluetooth RFCOMM, a TCP socket or a USB transport, sends
 * data to it in paced chunks and gathers the replies. Each connect method first cancels any
 * previous ConnectThread and ConnectedThread. It then opens the socket (Bluetooth on a started
 * ConnectThread, Wi-Fi synchronously inside the ConnectThread constructor, USB through
 * UsbTransport) and starts a ConnectedThread that reads into recvBuffer. The reader thread and
 * callers share connectionType, connected, readCount, msgType and the static responseReady flag. A
 * caller sets msgType and clears responseReady before writing a request, then polls until the
 * reader marks the reply complete. disconnect and reconnect use connectionType to decide which
 * link to close or reopen.
 */
package app.usb.transport;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * The public connect, write and status methods are synchronized on the instance, so one caller at
 * a time drives the link while the ConnectedThread fills the shared reply fields.
 */
public class PrinterService {
	/**
	 * Turns on the per-byte hex dump in the reader loop and a few extra log lines.
	 */
	private boolean debugEnabled = true;

	/**
	 * Used only on SDK level 8 or lower, where the socket is opened by service-record lookup;
	 * newer levels open RFCOMM channel 1 by reflection instead.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private BluetoothAdapter bluetoothAdapter = null;
	private BluetoothDevice bluetoothDevice = null;
	/**
	 * Set by the Bluetooth ConnectThread constructor and nulled by run when connect fails, so
	 * after that thread ends a non-null value means the connection succeeded; both Bluetooth
	 * connect methods test it this way.
	 */
	private BluetoothSocket btSocket = null;
	/**
	 * Both streams are set by a ConnectedThread constructor; run reads from the input stream and
	 * write2 writes to the output stream from the caller's thread.
	 */
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private ConnectThread connectThread = null;
	private ConnectedThread connectedThread = null;
	private Socket wifiSocket = null;
	/**
	 * Cleared by any I/O failure in either thread; getStatus uses it to decide whether a Wi-Fi
	 * link must be reopened.
	 */
	private boolean connected = false;
	/**
	 * Accumulates reply bytes across reads until the current msgType rule says a reply is
	 * complete; connectAndCheck inspects its first four bytes, and the same array is handed to
	 * UsbTransport.
	 */
	private byte[] recvBuffer = new byte[3074];
	/**
	 * At most this many bytes are taken from the stream per read and then appended to recvBuffer.
	 */
	private byte[] readChunk = new byte[1024];
	/**
	 * Sent by connectAndCheck while msgType is 1, so the reply counts as complete once four bytes
	 * have arrived.
	 */
	private static final byte[] statusRequest = new byte[]{(byte)27, (byte)77, (byte)73};
	/**
	 * parseResponse requires a frame to end with these three bytes.
	 */
	private static final byte[] messageTerminator = new byte[]{(byte)3, (byte)13, (byte)10};
	/**
	 * Chunk size writeData uses for every phone model except 2.
	 */
	private byte[] sendBuffer = new byte[4096];
	/**
	 * Smaller chunk size writeData uses when phoneModel is 2.
	 */
	private byte[] sendBuffer1 = new byte[256];
	/**
	 * Saved by connectWifi so reconnect can reopen the same address and port.
	 */
	private String wifiAddress = new String();
	private int wifiPort = 0;

	private UsbTransport usbConnection;
    private UsbManager usbManager;
    private int lastErrorCode = 600;
	private Activity activity;
	private Handler handler;


	// bytes of the last read or assembled response
	private int readCount;
	// kind of response the reader thread waits for
	private int msgType;
	private int connectionType = 0; // 0 : disconnected, 1 : BT connected, 2 : WIFI connected, 3: USB
    private int phoneModel = 1; // 1 : default, 2 : HTC Desire, 3 : IM- models

	/**
	 * Filled by parseResponse and cleared to zero at the start of each call; parts longer than 200
	 * bytes are cut off.
	 */
	private byte[] statusBuf1 = new byte[200];
	private byte[] statusBuf2 = new byte[200];
	private byte[] statusBuf3 = new byte[200];


	/**
	 * Milliseconds getStatus asks disconnect to wait before closing the link.
	 */
	private int disconnectDelay = 3000;
	/**
	 * Loop condition of the reader. Setting it alone does not wake a blocked read, so teardown
	 * also closes the streams through cancel.
	 */
	private boolean stopReading = false;
	/**
	 * Connect timeout in milliseconds for the Wi-Fi socket opened in the ConnectThread
	 * constructor.
	 */
	private int wifiTimeout = 3000;

	/**
	 * Static, so it is shared by every instance; the reader sets it when a reply is complete and
	 * callers clear it before sending a request.
	 */
	static boolean responseReady = true;

	public PrinterService() {
		DeviceSupport.DebugLog.logTagged("BXLSERVICE","ON Contructor_BxlService");

		String DeviceName = Build.MODEL;

		DeviceSupport.DebugLog.logTagged("BXLSERVICE",DeviceName+" "+ DeviceName);

		// Build.MODEL decides the chunk pacing in writeData: a name starting with "IM-" gives 3,
		// the exact name "HTC Desire" gives 2, and any other model keeps 1.
		if (DeviceName.startsWith("IM-")) {
			phoneModel = 3;
		} else if (DeviceName.equals("HTC Desire")) {
			phoneModel = 2;
		}

		getCharset();
	}
	
	/**
	 * Pauses the calling thread for up to ms milliseconds by waiting on the Runtime object's
	 * monitor; an interrupt ends the wait early and is swallowed.
	 */
	private static void waitMillis(int ms){
		Object obj = Runtime.getRuntime();
		synchronized(obj){
			try{
				obj.wait(ms);
			}
			catch(InterruptedException ie){
				
			}
		}
	}
	
	/**
	 * The Bluetooth constructor only creates the socket, and run performs the blocking connect.
	 * The Wi-Fi constructor connects synchronously, and connectWifi never starts that thread, so
	 * its run is only used for Bluetooth.
	 */
	private class ConnectThread extends Thread{
		/**
		 * Stores the device in the outer bluetoothDevice, which run reads when logging the bond
		 * state. Any failure leaves btSocket null, which the connect methods read as failure.
		 */
		public ConnectThread(BluetoothDevice device){
	        BluetoothSocket tmp = null;
	        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Bluetooth ConnectThread ..");
	        bluetoothDevice = device;
	        try{
	            // At SDK level 8 or lower a secure socket is created from the UUID; newer levels
	            // call createInsecureRfcommSocket through reflection.
	            if (Build.VERSION.SDK_INT <= 8) {
	                tmp =bluetoothDevice.createRfcommSocketToServiceRecord(SPP_UUID);
	            }
	            else {
					Method m;
					try {
						// If the method cannot be found, btSocket is set to null and the
						// constructor returns early, skipping the assignment at the end.
						m = bluetoothDevice.getClass().getMethod("createInsecureRfcommSocket", new Class[] {int.class});
						DeviceSupport.DebugLog.logTagged("BXLSERVICE", "BluetoothDevice.getMethod(createInsecureRfcommSocket): " + m.toString());
					}
					catch(NoSuchMethodException e){
						DeviceSupport.DebugLog.logTagged("BXLSERVICE", "getMethod: " + e.toString());
						btSocket = null;
						return;
					}
					
					try {
						// Channel 1 is passed as the RFCOMM channel. Each invoke failure is only
						// logged and leaves tmp null.
						tmp = (BluetoothSocket)m.invoke(device, new Object[] {1});
					}
					catch(IllegalArgumentException e){
						DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Method.invoke: " + e.toString());
					}
					catch(IllegalAccessException e){
						DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Method.invoke: " + e.toString());
					}
					catch(InvocationTargetException e){
						DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Method.invoke: " + e.toString());
					}
	            }
	        }
	        catch (IOException e){
		        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "ConnectThread createRfcommSocketToServiceRecord "+e.toString());
                connected = false;
	        }
	        // tmp is null here if creation failed in any of the caught ways.
	        btSocket = tmp;

	    }

	    /**
	     * Closes the Bluetooth socket if one is held, and the Wi-Fi socket unless the link is
	     * Bluetooth.
	     */
	    public void cancel(){
	        try{
		        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "ConnectThread close socket");
                connected = false;
                if(btSocket!=null){
                    btSocket.close();
                    btSocket=null;
                }
                if(connectionType != 1){
                    if(wifiSocket!=null){
                        wifiSocket.close();
                        wifiSocket=null;
                    }
                }
	        } catch(IOException e){
		        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "ConnectThread.cancel() " + e.toString());
	        }
	    }

	    /**
	     * Requires bluetoothAdapter to be set; both Bluetooth connect methods assign it before
	     * starting this thread. Any running discovery is cancelled first, because discovery
	     * competes with the connection attempt.
	     */
	    public void run(){
	        if(bluetoothAdapter.isDiscovering()){
		        DeviceSupport.DebugLog.logTagged("BXLSERVICE", ".BluetoothAdapter.cancelDiscovery(): " + bluetoothAdapter.cancelDiscovery());
	        }

	        try{
		        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "BXLSERVICE connect thread try connect bluetooth socket");
	            // Blocks until the link is up or fails. On IOException the socket is closed and
	            // nulled, so a caller that sees this thread ended with btSocket null treats the
	            // attempt as failed.
	            btSocket.connect();
	        } catch (IOException e){
		        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "ConnectThread.run() connect exception: " + e.toString());
                DeviceSupport.DebugLog.logTagged("BXLSERVICE", "BluetoothDevice.getBondState(): " + bluetoothDevice.getBondState());

                connected = false;
                try{
                    if(btSocket!=null){
                        btSocket.close();
                        btSocket = null;
                    }
                }catch(IOException e2)
                {
	                DeviceSupport.DebugLog.logTagged("BXLSERVICE", "ConnectThread.run() close exception: " + e2.toString());
                }
	            DeviceSupport.DebugLog.logTagged("BXLSERVICE", "BXLSERVICE connection errors");
	            return;
	        }catch(NullPointerException ne)
	        {
		          // A null btSocket, left by a failed constructor, lands here and the thread
		          // simply ends.
		          ne.printStackTrace();
	              DeviceSupport.DebugLog.logTagged("BXLSERVICE", ne.toString());
		
	        }

            DeviceSupport.DebugLog.logTagged("BXLSERVICE", "BXLSERVICE connection : mConnectThread connection complete..");
	    }

	    /**
	     * Runs on the caller's thread and may block for up to wifiTimeout ms. An unknown host
	     * leaves wifiSocket null, and a failed connect leaves an unconnected socket; connectWifi
	     * checks for both cases.
	     */
	    public ConnectThread(String Wifi_Address , int Wifi_port){
	    	InetSocketAddress destAddress;
	    	InetAddress inetAddress;
	    	wifiSocket = null;
	    	try{
	    		inetAddress = InetAddress.getByName(Wifi_Address);
	    	}catch(UnknownHostException e)
	    	{
	    		e.printStackTrace();
		
                connected=false;
	    		return;
	    	}
	    	destAddress = new InetSocketAddress(inetAddress,Wifi_port);
	    	wifiSocket = new Socket();
	    	try{
	    		// Throws IOException if the connect does not finish within wifiTimeout
	    		// milliseconds or is refused.
	    		wifiSocket.connect(destAddress,wifiTimeout);
	    	} catch (IOException e2){
	    		e2.printStackTrace();
                connected = false;
	    	}
	    }
	} 
	
	/**
	 * The reader thread. It runs the read loop over the shared streams, and write2 lets callers
	 * write through the same streams.
	 */
	private class ConnectedThread extends Thread{
		
		/**
		 * Scratch pair of characters that toHex fills for the debug dump.
		 */
		char[] hexDigits = new char[2];
		/**
		 * If either stream getter throws, the stream fields become null and connected is cleared.
		 */
		public ConnectedThread(BluetoothSocket socket){
		    DeviceSupport.DebugLog.logTagged("BXLSERVICE", "ConnectedThread_Start");
	        InputStream tmpIn = null;
	        OutputStream tmpOut = null;

	        try {
	            tmpIn = socket.getInputStream();
	            tmpOut = socket.getOutputStream();

	        } catch (IOException e) {
	            e.printStackTrace();
                connected = false;
	        }

	        inputStream = tmpIn;
	        outputStream = tmpOut;
		   
		}
		public ConnectedThread(Socket sock_Wifi){
		    DeviceSupport.DebugLog.logTagged("BXLSERVICE", "ConnectedThread_Start");

	        try {
	            inputStream = sock_Wifi.getInputStream();
	            outputStream = sock_Wifi.getOutputStream();

	        } catch (IOException e) {
		        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "ConnectedThread exception: " + e.toString());
                connected=false;
	        }
		}

		/**
		 * Closing the streams makes a read blocked in run throw, which ends the loop. The socket
		 * closed next is chosen by connectionType: the Bluetooth socket when it is 1, otherwise
		 * the Wi-Fi socket.
		 */
		public void cancel(){
	        try{
		        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "ConnectedThread close socket");
                connected = false;
                if(inputStream != null){
                    inputStream.close();
                    inputStream = null;
                }
                if(outputStream != null){
                    outputStream.close();
                    inputStream = null;
                }
                if(connectionType == 1) {
                    if (btSocket != null) {
	                    DeviceSupport.DebugLog.logTagged("BXLSERVICE", "BluetoothSocket close");
                        btSocket.close();
                        btSocket = null;
                    }
                }else{
                    if(wifiSocket != null){
                        wifiSocket.close();
                        wifiSocket = null;
                    }
                }
	        } catch(IOException e) {
		        e.printStackTrace();
		        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "ConnectedThread.cancel(): close exception: " + e.toString());
		    }
		}

	    /**
	     * Each pass appends one read to recvBuffer and then applies the completion rule for the
	     * current msgType. Type 2 frames are parsed on this thread; the other types only publish
	     * readCount and set responseReady for a polling caller.
	     */
	    public void run(){

	        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "ConnectedThread Run Starated");

            // Count of bytes gathered toward the current reply. It survives across reads and
            // resets to 0 when a reply completes or would overflow.
            int recvALen =0;

	        try{
	            while(stopReading == false){
		            DeviceSupport.DebugLog.logTagged("BXLSERVICE", "ConnectedThread(StandBYGet_message)");
	                // Blocks until data arrives. A closed stream makes this throw, and the end of the
	                // stream (-1) ends the loop below.
	                readCount = inputStream.read(readChunk, 0, readChunk.length);
	                // A read of -1 means the peer closed the stream, so the link is marked down
	                // and the thread ends.
	                if(readCount < 0){
	                    connected = false;
	                    break;
	                }
		            DeviceSupport.DebugLog.logTagged("BXLSERVICE", "ConnectedThread(Get_throw away message)");
	                if(responseReady)
	               	 	DeviceSupport.DebugLog.logTagged("BXLSERVICE", "throw away message");
	                
	                // appending...recvBuffer <- readBuffer
	                // a partial message that would not fit is dropped
	                if(readCount > 0 && recvALen + readCount > recvBuffer.length)
	                    recvALen = 0;
	                // Appends at offset recvALen. For example, with recvALen 3000 and a read of
	                // 100 bytes, the total 3100 exceeds 3074, so recvALen was reset above and the
	                // 100 bytes land at offset 0.
	                for(int i=0; i<readCount; i++)
	                    recvBuffer[recvALen+i] = readChunk[i];
	                recvALen += readCount;
	                
	                if(debugEnabled){
	                    DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Recv Ok : " + readCount + " " + recvALen);
	                    for(int i=0; i<recvALen; i++)
	                    {
	                    	toHex(recvBuffer[i], hexDigits);
	                        DeviceSupport.DebugLog.logTagged("BXLSERVICE", " recvBuffer[" + i + "] = Dec: " + recvBuffer[i] + " ,Hex :0x" + hexDigits[0]+hexDigits[1]);
	                    }	
	                }

	                // buffer has one or more bytes
	                if(msgType == 0 ){
		                //msgssage..check 0
		                if(debugEnabled)
		                   DeviceSupport.DebugLog.logTagged("BXLSERVICE", "MsgType == 0");
		                
	                	// if read enough?
	                    if(recvALen >= 1){
		                   DeviceSupport.DebugLog.logTagged("BXLSERVICE", "asembly message ok");
	                        // With msgType 0 any byte completes a reply; readCount takes the full
	                        // gathered length before recvALen is reset.
	                        readCount = recvALen;
	                        recvALen = 0;
	                        responseReady = true;
	                    }
	                }
	                
	                // Example: two reads of 2 bytes each give recvALen 2 (kept) and then 4, which
	                // publishes readCount 4 and sets responseReady.
	                if(msgType == 1){
		                //msgssage..check 1
		                if(debugEnabled)
		                    DeviceSupport.DebugLog.logTagged("BXLSERVICE", "MsgType == 1");
		                
		                // read 4bytes for proceed
	                    if(recvALen >= 4){
		                    DeviceSupport.DebugLog.logTagged("BXLSERVICE", "asembly message ok");
	                        readCount = recvALen;
	                        recvALen = 0;
	                        responseReady = true;
	                    }
	                }
	                
	                // A status frame is complete only when it ends with 0x03 0x0d 0x0a, starts
	                // with 0x02, has 0x31 as its third byte and has a type byte from 0x41 to 0x47.
	                // Until then bytes keep accumulating.
	                if(msgType == 2){
		                //msgssage..check 2
		                if(debugEnabled)
		                    DeviceSupport.DebugLog.logTagged("BXLSERVICE", "MsgType == 2");
		                
		                if(recvALen >= 3
	                        && recvBuffer[recvALen-3] == 0x03 && recvBuffer[recvALen-2] == 0x0d && recvBuffer[recvALen-1] == 0x0a
	                        && recvBuffer[0] == 0x02 && recvBuffer[2] == 0x31
	                        && (recvBuffer[1] == 0x41 || recvBuffer[1] == 0x42 || recvBuffer[1] == 0x43 || recvBuffer[1] == 0x44 || recvBuffer[1] == 0x45 || recvBuffer[1] == 0x46 || recvBuffer[1] == 0x47)
	                    ){
	                        readCount = recvALen;
	                        recvALen = 0;
	                        // The frame is parsed here on the reader thread. responseReady is not
	                        // set, and readCount goes back to 0 afterwards.
	                        parseResponse(recvBuffer,readCount);
	                        readCount = 0;
	                    }
	                }
	                
	                if(msgType == 3)
	                {
	                	//msgssage..check 3
	                	if(debugEnabled)
		                    DeviceSupport.DebugLog.logTagged("BXLSERVICE", "MsgType == 3");
	                	
	                	// With msgType 3 the reply is complete at five or more bytes.
	                	if(recvALen >= 5)
	                    {
		                    DeviceSupport.DebugLog.logTagged("BXLSERVICE", "asembly message ok");
	                        readCount = recvALen;
	                        recvALen = 0;
	                        responseReady = true;
	                    }
	                }
	                
	                if(msgType == 11){
		                //msgssage..check 11
		                if(debugEnabled)
		                    DeviceSupport.DebugLog.logTagged("BXLSERVICE", "MsgType == 11");
		                
	                	if(recvALen >= 11){
		                    DeviceSupport.DebugLog.logTagged("BXLSERVICE", "asembly message ok");
	                        readCount = recvALen;
	                        recvALen = 0;
	                        responseReady=true;
	                        // After an 11-byte reply the rule falls back to four bytes. The
	                        // msgType 1 check earlier in this pass has already run, so the change
	                        // takes effect from the next read.
	                        msgType = 1;
	                    }
	                }
	            }
	        } catch (IOException e) {
	            // Also reached when cancel closes the stream under a blocked read.
	            e.printStackTrace();
		        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "ConnectedThread IOException.." + e.toString());
                connected = false;
	        }
	    }

	    /**
	     * Runs on the caller's thread, not the reader's. It writes and flushes the whole buffer
	     * and returns 0, or returns 402 and clears connected if the stream throws.
	     */
	    public int write2(byte[] buffer) {
	    	try {
	            outputStream.write(buffer);
	            outputStream.flush();
	        } catch (IOException e) {
	        	e.printStackTrace();
                connected = false;
		        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Data Write IOException..");
                return 402;
	        }
		    return 0;
	    }
	}

	/**
	 * Returns 103 for USB at once, without touching the transport. Otherwise it waits sleeptime ms
	 * and then stops the reader, which closes the streams and the socket, before cancelling the
	 * ConnectThread. On Bluetooth, 100 ms pauses are added between these steps.
	 */
	public int disconnect(int sleeptime) {
        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Bluetooth disconnect");

        stopReading = true;
        if(connectionType == 3) {
            return 103;

        }

        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Bluetooth disconnect : sleep= " + sleeptime);

        if(connectionType == 1)
            waitMillis(100);
        if(sleeptime > 0){
            try {
                Thread.sleep(sleeptime);
            } catch (InterruptedException e) {
                e.printStackTrace();
                DeviceSupport.DebugLog.logTagged("BXLSERVICE", e.getMessage());
            }
        }

        // interrupt does not unblock a stream read; the cancel below does, by closing the streams.
        if (connectedThread != null) {
            connectedThread.interrupt();
            stopReading = true;
            if(connectionType == 1)
                waitMillis(100);

            connectedThread.cancel();
            connectedThread = null;
        }

        if (connectThread != null) {
            connectThread.interrupt();

            if(connectionType == 1)
                waitMillis(100);

            connectThread.cancel();
            connectThread = null;
        }
        if (connectionType == 1)
            waitMillis(100);

        // Wi-Fi keeps type 2 so a later reconnect can reopen the saved address and port; every
        // other type drops to 0.
        if(connectionType != 2)
            connectionType = 0;
        return 0;
    }

	/**
	 * The timeOut argument is not read; the connect uses the wifiTimeout field instead.
	 */
	public synchronized int connectWifi(String address, int port, int timeOut){
        DeviceSupport.initialize(null, 4);
        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Wifi connect");

		if(connectThread != null){
			connectThread.cancel();
			connectThread = null;
		}
		if(connectedThread != null){
		    connectedThread.interrupt();
		    stopReading = true;
            connectedThread.cancel();
            connectedThread = null;
		}
		// This check runs after the teardown above, so the previous threads are already cancelled
		// when 401 is returned for a Bluetooth link.
		if(connectionType == 1){
            DeviceSupport.DebugLog.logTagged("BXLSERVICE", "fail : Opened Connection of the BlueTooth ");
            return 401;
        }

		// The constructor performs the whole connect on this thread; the ConnectThread object is
		// kept only so a later cancel can close wifiSocket.
		connectThread = new ConnectThread(address,port);
		connectThread.setDaemon(true);

		// A null socket means the host did not resolve; an unconnected one means the connect
		// failed or timed out.
		if(wifiSocket == null || !wifiSocket.isConnected()){
            DeviceSupport.DebugLog.logTagged("BXLSERVICE", "WiFi Connetion Error_Connect(String BtAddr)");
            return 401;
        }

        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "WiFi connect success");
        readCount = 0;
        stopReading = false;
        // stopReading must be false before start, or the new reader would leave its loop at once.
        connectedThread = new ConnectedThread(wifiSocket);
        connectedThread.setDaemon(true);
        stopReading = false;
        connectedThread.start();
        try {
            connectedThread.setDaemon(true);
        }
        catch(IllegalThreadStateException e) {
            e.printStackTrace();
            DeviceSupport.DebugLog.logTagged("BXLSERVICE", connectedThread.getState().toString());
        }
        connected = true;

        // The type and the saved endpoint are recorded only after success, and reconnect relies on
        // them.
        connectionType = 2;
        wifiAddress = address;
        wifiPort = port;

		return 0;
	}

    /**
     * Does not cancel any Bluetooth or Wi-Fi threads. It saves the manager, activity and handler
     * so reconnect can call it again.
     */
    public int connectUsb(UsbManager manager, Activity activity, Handler handler) {

        DeviceSupport.initialize(activity, 5);

        this.usbManager = manager;
        this.activity = activity;
        this.handler = handler;
        // recvBuffer is passed in, so USB replies are handed the same buffer the socket reader
        // uses.
        usbConnection = new UsbTransport(manager, activity, handler, recvBuffer);


        if (usbConnection.start()) {
            connectionType = 3;

            connected = true;
            return 0;
        }
        else{
            usbConnection = null;
            return 401;
        }
    }

	/**
	 * Returns 0 on success and 402 when the link is down or a write fails. Socket writes are cut
	 * into fixed-size chunks with sleeps between them, and the chunk size and pause depend on
	 * phoneModel.
	 */
	public synchronized int writeData(byte[] out)
	{
		int Pagenum = 0;
		int remindsize = 0;
		int i = 0;
		int j;

		// The USB send counts as good only if sendCommand reports every byte sent; otherwise the
		// transport is stopped and dropped.
		if(connectionType==3) {
			int jj = usbConnection.sendCommand(out);
			if (jj == out.length) {
				return 0;
			}
			else
				usbConnection.stop();
				usbConnection = null;
			return 402;
		}

        DeviceSupport.DebugLog.logTagged("BXLSERVICE","write out.length " + out.length);

		// With no reader thread, only a Wi-Fi link tries reconnect; reconnect re-enters this
		// monitor, which Java allows for the same thread.
		if(connectedThread == null && (connectionType != 2 || reconnect() != 0))
			return 402;

		// Example for 600 bytes: two 256-byte chunks from offsets 0 and 256 with 60 ms sleeps,
		// then an 88-byte remainder from offset 512. A message of 256 bytes or fewer goes out in
		// one write followed by a 50 ms sleep.
		if(phoneModel == 2){
			 Pagenum = out.length / sendBuffer1.length;
			 remindsize = out.length % sendBuffer1.length;
			 byte[] copyBuffer = null;
			 if(out.length <= sendBuffer1.length){

                DeviceSupport.DebugLog.logTagged("BXLSERVICE","write(outSize<=PackagectsendBuffer1Size)");
				i = connectedThread.write2(out);
				 SystemClock.sleep(50);
				 return i;
			 }
			 else{
                 DeviceSupport.DebugLog.logTagged("BXLSERVICE","write(outSize>PackagectsendBuffer1Size)");
					 for(Pagenum=0;Pagenum<out.length / sendBuffer1.length;Pagenum++)
					 {
						 for(int k=0;k<sendBuffer1.length;k++)
						 {
							sendBuffer1[k] = out[Pagenum*sendBuffer1.length + k];
						 }
                         DeviceSupport.DebugLog.logTagged("BXLSERVICE","write(outSize<=PackagectsendBuffer1Size) :" + Pagenum + " " + out.length / sendBuffer1.length );
                         i = connectedThread.write2(sendBuffer1);
						 if(i!=0)
							 return i;

						 SystemClock.sleep(60);
					 }
					 // Pagenum equals out.length / 256 after the loop, which gives the remainder's
					 // start offset.
					 if(remindsize != 0){
						 copyBuffer = new byte[remindsize];
                         DeviceSupport.DebugLog.logTagged("BXLSERVICE","write(outSize<=PackagectsendBuffer1Size) :" + remindsize);
						 for(j = 0; j < remindsize; j++)
						 {						
							 copyBuffer[j] = out[sendBuffer1.length * Pagenum + j];					
						 }

                         DeviceSupport.DebugLog.logTagged("BXLSERVICE","remind : " + remindsize + " " + "write(RemainderOfPackage1):" + remindsize);
						 i = connectedThread.write2(copyBuffer);

						 SystemClock.sleep(60);
					 }
			 }
		}else{
			 // Example for 10000 bytes: two 4096-byte chunks, then 1808 bytes from offset 8192.
			 // The pause is 20 ms, or 400 ms on phoneModel 3.
			 Pagenum = out.length / sendBuffer.length;
			 remindsize = out.length % sendBuffer.length;
			 byte[] copyBuffer;

			 if(out.length <= sendBuffer.length)
			 {
                 DeviceSupport.DebugLog.logTagged("BXLSERVICE","write(outSize<=PackagectsendBufferSize):" + out.length);
				 i = connectedThread.write2(out);
				 SystemClock.sleep(20);
                 return i;
			 }
			 else
			 {
				 int sleep = 20; // pause between chunks
				 if(phoneModel==3)
					 sleep = 400;
				 int Pg;
				 for(Pg=0;Pg<out.length / sendBuffer.length;Pg++)
				 {
					 for(int k=0;k<sendBuffer.length;k++)
					 {
						 sendBuffer[k] = out[Pg*sendBuffer.length + k];
					 }
					 i= connectedThread.write2(sendBuffer);
					 DeviceSupport.DebugLog.logTagged("BXLSERVICE","write(outSize>PackagectsendBufferSize):" + sendBuffer.length);
					 if(i!=0)
						 return i;
					 SystemClock.sleep(sleep);
				 }
				 if(remindsize != 0)
				 {
					 copyBuffer = new byte[remindsize];
					 for(j = 0; j < remindsize; j++)
					 {
						 // Pg holds the number of full chunks after the loop, so the remainder
						 // starts at chunk size times Pg.
						 copyBuffer[j] = out[sendBuffer.length * Pg + j];
					 }

					 i = connectedThread.write2(copyBuffer);
                     DeviceSupport.DebugLog.logTagged("BXLSERVICE","remind : " + remindsize + " " + "write(RemainderOfPackage):" + remindsize);
					 SystemClock.sleep(sleep);
				 }
			 }
		}
		
		if(debugEnabled)
            DeviceSupport.DebugLog.logTagged("BXLSERVICE","write out.length  " + out.length + "ended..................");

		// When a remainder was sent, its write result is what is returned.
		return i;
	}

    /**
     * On USB it stops and releases the transport and returns 0. On Wi-Fi it reopens a dropped
     * link, sends three bytes and then disconnects. On any other type it only disconnects. The
     * result is disconnect's, and it arrives after a disconnectDelay pause.
     */
    public synchronized int getStatus() {
        int retVal = 0;
        if(connectionType==3) {
            if (usbConnection != null) {
                usbConnection.stop();
                usbConnection = null;
            }
            return 0;
        }

        if(connectionType==2){
            if (!connected)
            {
                retVal = reconnect();
                if(retVal == 0)
                {
                    // ok success
                }
                else{
                    if (lastErrorCode == 604) {
                        responseReady = false;
                        msgType = 2;
                    }
                    DeviceSupport.DebugLog.logTagged("BXLSERVICE","GetStatus_Bluetooth reconnect fail");

                    return 401;
                }
            }
        }


        // Only Wi-Fi sends anything before the disconnect; a Bluetooth link is closed without a
        // write.
        if(connectionType==2)
        {
            byte[] tempOut = {0x1D,0x61,0x00};
            int i = writeData(tempOut);

            if(i == 0) {
                responseReady = true;
            }
        }



        // Blocks for disconnectDelay ms, 3000 by default, before the link closes.
        retVal = disconnect(disconnectDelay);

        return retVal;
    }

    // connects again using the last connection type
	public synchronized int reconnect()
	{
		int result[] = new int[1]; 
		result[0] = 0;

        DeviceSupport.DebugLog.logTagged("BXLSERVICE","ReConnect");
		// Dispatches on the saved connectionType and returns 0 without connecting when the type is
		// 0, which is the case after disconnect on a Bluetooth link.
		if(connectionType == 1)
			result[0] = connectBluetooth();
		else if(connectionType == 2)
			result[0] = connectWifi(wifiAddress, wifiPort, wifiTimeout);
		else if(connectionType == 3)
			result[0] = connectUsb(usbManager, activity, handler);
		return result[0];
	}

	// sends a message for each status flag; true if any was sent
	static boolean sendStatusBack(byte[] statusBuffer, Handler handler, Activity activity){
		// statusBuffer needs at least three bytes; a shorter array throws an uncaught
		// ArrayIndexOutOfBoundsException, while a null buffer or handler is caught and yields
		// true. Each message carries a code from 601 to 612 and the activity.
		boolean result = true;
		try{
			boolean isError;
			if((statusBuffer[0] & 0x04) == 0x04){
				handler.sendMessage(Message.obtain(handler, 608, activity));
				isError = true;
			}
			else{
				isError = false;
			}
			// Compares the whole byte, not a bit. Example: 0x14 sends only 608 through the bit
			// test above, while exactly 0x10 sends 607.
			if(statusBuffer[0] == 0x10){
				handler.sendMessage(Message.obtain(handler, 607, activity));
				isError = true;
			}
			if((statusBuffer[0] & 0x20) == 0x20){
				handler.sendMessage(Message.obtain(handler, 601, activity));
				isError = true;
			}
			if((statusBuffer[1] & 0x04) == 0x04){
				handler.sendMessage(Message.obtain(handler, 609, activity));
				isError = true;
			}
			if((statusBuffer[1] & 0x08) == 0x08){
				handler.sendMessage(Message.obtain(handler, 610, activity));
				isError = true;
			}
			if((statusBuffer[1] & 0x20) == 0x20){
				handler.sendMessage(Message.obtain(handler, 606, activity));
				isError = true;
			}		
			if((statusBuffer[2] & 0x03) == 0x03){
				handler.sendMessage(Message.obtain(handler, 611, activity));
				isError = true;
			}			
			// When 612 is sent, result keeps its initial true; otherwise it becomes whether any
			// earlier message went out. Example: {0x24, 0, 0} sends 608 and 601 and returns true.
			if((statusBuffer[2] & 0x0C) == 0x0C){
				handler.sendMessage(Message.obtain(handler, 612, activity));
			}
			else{
				result = isError;
			}
		}
	    catch (NullPointerException e){
            DeviceSupport.DebugLog.logTagged("BXLSERVICE","transmitLastStatusBack: " + e.toString());
	    } 
		return result;
	}

	/**
	 * Maps the default locale to a printer charset name: ko gives EUC_KR, ja gives SHIFT_JIS, zh
	 * gives EUC_CN for country CN and BIG5 for any other country, th gives ISO-8859-11, and any
	 * other language gives Cp437.
	 */
	public String getCharset(){
		// Getting Language using Locale class
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		String country = locale.getCountry();
        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Current language :" + language + ", country :" + country);

		// Setting Local for Korean
		Locale koreanLocale = new Locale("ko", "", "");
		String koreanLan = koreanLocale.getLanguage();

		if (language.equals(koreanLan)) {
			return "EUC_KR";
		}

		// Setting Local for Japanese
		Locale japaneseLocale = new Locale("ja", "", "");
		String japanLan = japaneseLocale.getLanguage();

		if (language.equals(japanLan)) {
			return "SHIFT_JIS";
		}

		// Setting Local for Chinese
		Locale chineseLocale = new Locale("zh", "", "");
		String chinaLan = chineseLocale.getLanguage();

		if (language.equals(chinaLan)) {
			if (country.equals("CN")) {
				return "EUC_CN";
			} 
			else {
				return "BIG5";
			}
		}

		// Setting Local for Thai
		Locale thaiLocale = new Locale("th", "", "");
		String thailan = thaiLocale.getLanguage();
		
		if (language.equals(thailan)) {
			return "ISO-8859-11";
		}
		return "Cp437";
	}

    /**
     * Opens a Bluetooth link to the given address and then checks that the printer answers the
     * status request. It returns 0 on a valid four-byte reply, 403 on a wrong reply or no reply,
     * and the connect or write error code otherwise.
     */
    public synchronized int connectAndCheck(String address){

        DeviceSupport.initialize(null, 4);
        // connect Bluetooth

        int[] retFlag = new int[1];

        retFlag[0] = 0;

        // The Wi-Fi check only refuses while that link is marked connected.
        if(connectionType == 2 && connected) {
            DeviceSupport.DebugLog.logTagged("BXLSERVICE", "fail : Opened Connection of the WiFi_TCP ");
            return 401;
        }

        retFlag[0] = connectBluetoothDevice(address);
        if(retFlag[0] != 0)
            return retFlag[0];

        // The completion rule and flags are set before the write, so a fast reply cannot complete
        // under an older rule or be missed by the poll.
        msgType = 1;
        readCount = 0;
        //getStatus
        byte[] out = statusRequest;

        responseReady = false;
        int i = writeData(out);
        if(i == 402) {//failed to write (communication error)
            DeviceSupport.DebugLog.logTagged("BXLSERVICE","GetStatus_write_ERROR");
            retFlag[0] = i;
            return retFlag[0];
        } else {//succeeded to wrtie (no error)
            // get response
            // Polls 11 times, 100 ms apart, so about 1.1 s in total.
            for(i = 0; i <= 10; i++) {
                // readCount is tested too, because the reader keeps overwriting it with raw read
                // counts until a reply completes.
                if(responseReady && readCount != 0) {
                    // Any byte in the third position is accepted; every branch below sets the same
                    // state and returns 0.
                    if(readCount == 4 && this.recvBuffer[0] == 0x37 && this.recvBuffer[1] == (byte)0x80 && this.recvBuffer[3] == 0) {
                        if(this.recvBuffer[2] == 0x41) {
                            readCount = 0;
                            connectionType = 1;
                            return 0;

                        } else if(this.recvBuffer[2] == 0x42) {
                            readCount = 0;
                            connectionType = 1;
                            return 0;

                        } else if(this.recvBuffer[2] == 0x43) {
                            readCount = 0;
                            connectionType = 1;
                            return 0;

                        } else if(this.recvBuffer[2] == 0x44) {
                            readCount = 0;
                            connectionType = 1;
                            return 0;

                        } else if(this.recvBuffer[2] == 0x45) {
                            readCount = 0;
                            connectionType = 1;
                            return 0;

                        } else if(this.recvBuffer[2] == 0x46) {
                            readCount = 0;
                            connectionType = 1;
                            return 0;

                        } else if(this.recvBuffer[2] == 0x47) {
                            readCount = 0;
                            connectionType = 1;
                            return 0;

                        } else {
                            readCount = 0;
                            connectionType = 1;
                            return 0;

                        }
                    } else {
                        // A reply of the wrong shape fails with 403 but leaves the link and reader
                        // running.
                        readCount = 0;
                        connectionType = 1;

                        retFlag[0] = 403;
                        return retFlag[0];
                    }
                }

                SystemClock.sleep(100);
            }

            // no response: close the connection
            connected=false;
            responseReady = true;
            readCount = 0;
            if (connectThread != null) {
                connectThread.cancel();
                connectThread = null;
            }
            if (connectedThread != null) {
                connectedThread.interrupt();
                stopReading=true;
                SystemClock.sleep(100);
                connectedThread.cancel();
                connectedThread = null;
            }
            DeviceSupport.DebugLog.logTagged("BXLSERVICE","Unable to read; close the socket and get out");
            retFlag[0] = 403;
            return retFlag[0];
        }

    }

	/**
	 * Returns 0 once the socket is up and the reader has started, or 401 if there is no adapter or
	 * the connect has not succeeded within about five seconds.
	 */
	public synchronized int connectBluetoothDevice(String Address){
        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Bluetooth connect");
        DeviceSupport.DebugLog.logTagged("connlog", ".....01.....mConnectThread   :  " + connectThread);
        if(connectThread != null){
            connectThread.cancel();
            connectThread = null;
            DeviceSupport.DebugLog.logTagged("connlog", ".....02.....mConnectThread   :  " + connectThread);
        }

        if(connectedThread != null){
            connectedThread.interrupt();
            stopReading=true;
            SystemClock.sleep(100);
            connectedThread.cancel();
            connectedThread=null;
        }

        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothAdapter = btAdapter;
        if(bluetoothAdapter==null){
            DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Device does not support Bluetooth");
            return 401;
        }
        // getRemoteDevice throws IllegalArgumentException for an address that is not a valid
        // Bluetooth address string.
        bluetoothDevice = bluetoothAdapter.getRemoteDevice(Address);

        if (bluetoothDevice == null) {
            DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Device does not support Bluetooth");
            return 401;
        }

        connectThread = new ConnectThread(bluetoothDevice);
        connectThread.setDaemon(true);
        connectThread.start();

        DeviceSupport.DebugLog.logTagged("connlog", ".....03.....mConnectThread  :   " + connectThread);
        int i;
        // Polls once a second, five times. A thread that ended with btSocket null is not treated
        // as an early failure, so a failed connect still waits the full five seconds.
        for(i=0; i<5; i++){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            DeviceSupport.DebugLog.logTagged("connlog", "mConnectThread :  " + connectThread.isAlive() + "    mSocket : " + btSocket);

            // The thread has ended and the socket survived, which means connect returned normally.
            if(!connectThread.isAlive() && btSocket!=null){
                DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Bluetooth connect success");
                readCount = 0;
                stopReading = false;
                connectedThread = new ConnectedThread(btSocket);
                connectedThread.setDaemon(true);
                connectedThread.start();
                connected = true;
                connectionType = 1;
                return 0;
            }
            else{
                DeviceSupport.DebugLog.logTagged("connlog", "timeout........... fail "+ i);
            }
        }
        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Bluetooth connect timeout");
        // The timeout path cancels the ConnectThread, which also closes its socket.
        if(connectThread != null){
            connectThread.cancel();
            connectThread = null;
        }
        return 401;
    }

	/**
	 * Reconnects to a bonded device with no address given. It requires an enabled adapter, takes
	 * only the first bonded device whose address has one of three prefixes, and returns 401 if
	 * none matches.
	 */
	public synchronized int connectBluetooth() { //For re connet.
        DeviceSupport.initialize(null, 4);
        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Bluetooth connect");
        if(connectionType == 2 && connected){
            DeviceSupport.DebugLog.logTagged("BXLSERVICE", "fail : Opened Connection of the WiFi_TCP ");
            return 401;
        }
        if(connectThread != null){
            connectThread.cancel();
            connectThread = null;
        }

        if(connectedThread != null){
            connectedThread.interrupt();
            stopReading = true;
            SystemClock.sleep(100);
            connectedThread.cancel();
            connectedThread = null;
        }

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter==null){
            DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Device does not support Bluetooth");
            connectionType = 0;
            return 401;
        }
        // A disabled adapter resets connectionType to 0, so a later reconnect does nothing.
        if(!bluetoothAdapter.isEnabled()){
            DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Bluetooth is disable...trun on bluetooth.");
            connectionType = 0;
            return 401;
        }

        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if(pairedDevices.size() > 0){
            for(BluetoothDevice device : pairedDevices){
                String deviceAddr = device.getAddress();
                // Bonded devices whose address starts with none of the three prefixes are skipped.
                if(!deviceAddr.startsWith("00:06") && !deviceAddr.startsWith("00:19") && !deviceAddr.startsWith("74:F0")){
                    continue;
                }
                DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Bluetooth ConnectThread new ConnectThread(device)...");
                connectThread = new ConnectThread(device);
                connectThread.setDaemon(true);
                connectThread.start();
                // Polls every 10 ms, up to 499 times, so about five seconds. Unlike
                // connectBluetoothDevice, a thread that ended with no socket fails at once.
                for(int i=1; i<500; i++){
                    SystemClock.sleep(10);
                    if(!connectThread.isAlive() && btSocket != null){
                        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Bluetooth connect success");
                        readCount = 0;
                        stopReading = false;
                        connectedThread = new ConnectedThread(btSocket);
                        connectedThread.setDaemon(true);
                        connectedThread.start();
                        connected = true;
                        connectionType = 1;
                        return 0;
                    }else if(!connectThread.isAlive() && btSocket == null){
                        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Bluetooth connect exception");
                        return 401;
                    }
                    if(debugEnabled)
                        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Bluetooth connect waiting...." + i*10 + "msec");
                }
                DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Bluetooth connect timeout");
                if(connectThread != null){
                    connectThread.cancel();
                    connectThread = null;
                }
                // Every path inside this loop returns, so only the first matching device is ever
                // tried.
                return 401;
            }
        }
        DeviceSupport.DebugLog.logTagged("BXLSERVICE", "Bluetooth does not exist");
        return 401;
    }

	/**
	 * Writes two lowercase hex digits into ch[0] and ch[1]. Example: byte -1 becomes 255, which
	 * splits into 15 and 15 and gives "ff"; 0x3A gives "3a".
	 */
	public void toHex(byte b, char[] ch){
		// Masking turns the signed byte into 0 to 255, so negative bytes do not give negative
		// digits.
		int i = b&0x000000FF;
		byte b1 = (byte)(i/16);
		byte b2 = (byte)(i%16);
		b1 = b1<10 ? (byte)(b1+0x30):(byte)(b1+'a'-10);
		b2 = b2<10? (byte)(b2+0x30):(byte)(b2+'a'-10);
		ch[0] = (char)b1;
		ch[1] = (char)b2;
	}

	/**
	 * Splits a validated status frame into up to three parts. Byte 0 is 0x02, byte 1 is the type,
	 * byte 2 is 0x31, and the last three bytes are the terminator. Single-part types take their
	 * payload from index 5; split types start their first part at index 6.
	 */
	private void parseResponse(byte[] readBuf, int readSize) {
		int i = 0;
		int startPosB = 0;
		int startPosR = 0;
		int startPosR2 = 0;
		int lenB = 0;

		int lenR = 0;

		// All three buffers are zeroed first, so a rejected frame or a missing part leaves zeros
		// behind.
		for(i=0; i<statusBuf1.length; i++)
			statusBuf1[i] = 0;
		for(i=0; i<statusBuf2.length; i++)
			statusBuf2[i] = 0;
		for(i=0; i<statusBuf3.length; i++)
			statusBuf3[i] = 0;

		// frame check: STX, type 'A'..'F', '1', ..., ETX CR LF
		if(readSize < 3 || readBuf[0] != 0x02 || !(65 <= readBuf[1] && readBuf[1] <= 70)
				|| readBuf[2] != 0x31 || readBuf[readSize-3] != messageTerminator[0] || readBuf[readSize-2] != messageTerminator[1] || readBuf[readSize-1] != messageTerminator[2])
			return;

		// type A: one part into statusBuf1
		if(readBuf[1] <= 0x41){
			// The length drops the three header bytes, two more bytes and the three-byte
			// terminator. Example: readSize 12 gives lenR 4, copying indexes 5 to 8, with the
			// terminator at 9 to 11.
			lenR = readSize-3-3-2;
			for(i=0; i<lenR && i<statusBuf1.length; i++){
				statusBuf1[i] = readBuf[3+2+i];
			}
		}
		// type B: one part into statusBuf2
		else if(readBuf[1] <= 0x42){
			lenR = readSize-3-3-2;
			for(i=0; i<lenR && i<statusBuf2.length; i++){
				statusBuf2[i] = readBuf[3+2+i];
			}
		}
		// type C: two parts split by 0x1c into statusBuf1 and statusBuf2
		else if(readBuf[1] <= 0x43){
			// If no 0x1c separator is found, lenR and lenB stay 0 and both buffers remain zero.
			for(i=5+1; i<readSize; i++){
				if(readBuf[i] == 0x1c){
					startPosB = i+1;
					lenR = i-6;
					// Example: readSize 14 with the separator at index 8 gives a first part of
					// indexes 6 and 7 and a second part of indexes 9 and 10, just before the
					// terminator at 11.
					lenB = readSize-3-startPosB;
					break;
				}
			}

			for(i=0; i<lenR && i<statusBuf1.length; i++){
				statusBuf1[i] = readBuf[5+1+i];
			}
			for(i=0; i<lenB && i<statusBuf2.length; i++){
				statusBuf2[i] = readBuf[startPosB+i];
			}
		}
		// type D: one part into statusBuf3
		else if(readBuf[1] <= 0x44){
			lenR = readSize-3-3-2;
			for(i=0; i<lenR && i<statusBuf3.length; i++){
				statusBuf3[i] = readBuf[3+2+i];
			}
		}
		// type E: two parts split by 0x1c into statusBuf2 and statusBuf3
		else if(readBuf[1] <= 0x45){
			for(i=5+1; i<readSize; i++){
				if(readBuf[i] == 0x1c){
					startPosB = i+1;
					lenR = i-6;
					lenB = readSize-3-startPosB;
					break;
				}
			}

			for(i=0; i<lenR && i<statusBuf2.length; i++){
				statusBuf2[i] = readBuf[5+1+i];
			}
			for(i=0; i<lenB && i<statusBuf3.length; i++){
				statusBuf3[i] = readBuf[startPosB+i];
			}
		}
		// type F: three parts split by 0x1c into statusBuf1, statusBuf2 and statusBuf3
		else if(readBuf[1] <= 0x46){
			// first separator: length of the first part and start of the second
			for(i=5+1; i<readSize; i++){
				if(readBuf[i] == 0x1c){
					// startPosR is used as the first part's length, not as a position.
					startPosR = i-6;
					startPosR2 = i+1;
					break;
				}
			}
			// second separator: length of the second part and start of the third
			for(i=startPosR2; i<readSize; i++){
				// If the second separator is missing, lenR and lenB stay 0 and only statusBuf1 is
				// filled.
				if(readBuf[i] == 0x1c){
					lenR = i-startPosR2;
					startPosB = i+1;
					lenB = readSize-3-startPosB;
					break;
				}
			}
			// Offsets taken from odd separator layouts can run past readBuf; the catch keeps
			// whatever was copied before the exception.
			try{
				for(i=0; i<startPosR && i<statusBuf1.length; i++){
					statusBuf1[i] = readBuf[5+1+i];
				}
				for(i=0; i<lenR && i<statusBuf2.length; i++){
					statusBuf2[i] = readBuf[startPosR2+i];
				}
				for(i=0; i<lenB && i<statusBuf3.length; i++){
					statusBuf3[i] = readBuf[startPosB+i];
				}
			}
			catch (ArrayIndexOutOfBoundsException e) {
                DeviceSupport.DebugLog.logTagged("BXLSERVICE", e.toString());
			}
		}
	}
}
