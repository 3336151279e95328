/*
 * Parses the kernel's input-device list into DeviceInfo records keyed by device id, then filters
 * out the joystick-like ones. The constructor parses once: it runs cat on devicesFile and reads
 * the output line by line. Each labelled line fills one field of the DeviceInfo being built, and a
 * line shorter than two characters stores that record and starts a new one. getJoystickDevices
 * only reads the map the constructor built, so a new scanner is needed to see later changes.
 */
package com.xj.gamesir.sdk.bluetooth;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class InputDeviceScanner {
    /**
     * Keyed by the Sysfs input number plus one; a later block with the same id replaces the
     * earlier entry.
     */
    private HashMap<Integer, DeviceInfo> devicesById;
    final static char[] hexArray = "0123456789abcdef".toCharArray();
    /**
     * The kernel's input-device list; a test points it at a file of its own.
     */
    static String devicesFile = "/proc/bus/input/devices";
 
    public InputDeviceScanner() {
        devicesById = new HashMap<Integer, DeviceInfo>();
        readInputDevices();
    }
 
    private String readInputDevices() {
        Process process = null;
        InputStreamReader inr=null;
        String cmd = "cat " + devicesFile;
        try {
            process =Runtime.getRuntime().exec(cmd);

            // The output of the cat child process is decoded as UTF-8.
            inr = new InputStreamReader(process.getInputStream(),"utf8");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }catch(FileNotFoundException e){

            e.printStackTrace();
        }catch (IOException e) {

            e.printStackTrace();
        }
        
        BufferedReader reader = new BufferedReader(inr);
        
        String line;
        StringBuffer stringBuff = new StringBuffer("");
        // The block being filled; it carries over between loop iterations until a short line
        // closes it.
        DeviceInfo dv=new DeviceInfo();
        String value="";
        int lineLength=0;
        while (true) {
            try {
                line=reader.readLine();
                if (line==null)
                {
                	break;
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                break;
            }
            // Every line, whether used or not, is kept in the returned text with a newline
            // appended; the constructor ignores that return value.
            stringBuff.append(line);
            stringBuff.append("\n");
            // The branches below match labels by substring in a fixed order, so a line is handled
            // by the first label it contains anywhere, even inside a quoted name.
            lineLength=line.length();
            // an empty line closes one device block
            if (lineLength<2)
            {

            	// A block with this name whose LED value is not -1 is dropped: it is neither
            	// numbered nor stored.
            	if(dv.getName().equals("Usb Joystick Usb Joystick")&&dv.getLed()!=-1)
            	{
            		dv=new DeviceInfo();
            		continue;
            	}
            	// num is one plus the count of stored devices that already have this name. For
            	// example, the third block named "Pad" gets 3. Blocks that end up unstored do not
            	// raise later counts.
            	int num=1;
            	for(Integer id:devicesById.keySet())
            	{
            		if(devicesById.get(id).getName().equals(dv.getName()))
            		{
            			num++;
            		}
            	}
            	dv.setNum(num);
            	// A block whose id is still -1 is numbered but not stored.
            	if (dv.getDeviceId()!=-1)
            	{
            		devicesById.put(dv.getDeviceId(), dv);
            	}
            	
            	dv=new DeviceInfo();
            	continue;
            }
            else if (line.indexOf("Bus=")!=-1)
            {
            	// A line such as "I: Bus=0005 Vendor=05ac Product=022c Version=0001" is split on
            	// ": " and then on spaces. The fields are taken by position and read as hex, so
            	// Vendor=05ac gives 1452. This branch has no catch, so a parse error propagates
            	// out of the constructor.
            	String [] parts=line.split(": ");
            	 String [] itemArray = parts[1].split(" ");
            	 if(itemArray.length>0)
            	 {
            		 value=itemArray[0].split("=")[1];
            		 dv.setBus(Integer.valueOf(value,16));
            	 }
            	 
            	 if(itemArray.length>1)
            	 {
            		 value=itemArray[1].split("=")[1];
            		 dv.setVendor(Integer.valueOf(value,16));
            	 }
            	 
            	 if(itemArray.length>2)
            	 {
            		 value=itemArray[2].split("=")[1];
            		 dv.setProduct(Integer.valueOf(value,16));
            	 }
            	 
            	 if(itemArray.length>3)
            	 {
            		 value=itemArray[3].split("=")[1];
            		 dv.setVersion(Integer.valueOf(value,16));
            	 }
            	 continue;
            }
            else if (line.indexOf("Name=")!=-1)
            {
            	try
            	{
            	// Takes the text between the first pair of double quotes, so N: Name="Pad X" gives
            	// Pad X; a line without quotes leaves the name as it was.
            	value=line.split("\"")[1];
            	dv.setName(value);
            	}
	            catch(Exception e)
	            {
	            	
	            }  
            	continue;
            }
            else if (line.indexOf("Phys=")!=-1)
            {
            	try
            	{
            	// split("=")[1] keeps only the text between the first and second '=' characters.
            	value=line.split("=")[1];
            	dv.setPhys(value);
            	}
	            catch(Exception e)
	            {
	            	
	            }  
            	continue;
            }
            else if (line.indexOf("Sysfs=")!=-1)
            {
            	try
            	{
            	// The number after the last "/input", so a path ending in /input/input7 gives 7,
            	// which is stored as 8. The device type is taken from "usb" or "bluetooth" in the
            	// path, with usb checked first.
            	value=line.substring(line.lastIndexOf("/input")+6);
            	dv.setDeviceId(Integer.valueOf(value)+1);
            	if(line.indexOf("usb")!=-1)
            	{
            		dv.setDeviceType("USB");
            	}
            	else if(line.indexOf("bluetooth")!=-1)
            	{
            		dv.setDeviceType("BlueTooth");
            	}
            	
            	// Checked in any case and apart from the device type, so any path containing hci
            	// sets the flag.
            	if(line.toLowerCase().indexOf("hci")!=-1)
            	{
            		dv.setIshcidev(true);
            	}
            	}
	            catch(Exception e)
	            {
	            	
	            }  
            	continue;
            }
            else if (line.indexOf("Uniq=")!=-1)
            {
            	try
            	{
            	value=line.split("=")[1];
            	dv.setUniq(value);
            	}
	            catch(Exception e)
	            {
	            	
	            }  
            	continue;
            }
            else if (line.indexOf("Handlers=")!=-1)
            {
            	try
            	{
            	// Handler names are split on single spaces, for example "event3 js0".
            	String [] handlers=line.split("=")[1].split(" ");
            	dv.setHandlers(handlers);
            	}
	            catch(Exception e)
	            {
	            	
	            }  
            	continue;
            }
            else if (line.indexOf("PROP=")!=-1)
            {
            	try
            	{
            	value=line.split("=")[1];
            	// PROP, REL and MSC are read as decimal while LED is read as hex; a value with hex
            	// letters fails to parse, is swallowed, and leaves the field unchanged.
            	dv.setProp(Integer.valueOf(value));
            	}
	            catch(Exception e)
	            {
	            	
	            }  
            	continue;
            }
            else if (line.indexOf("EV=")!=-1)
            {
            	try
            	{
            	value=line.split("=")[1];
            	// EV and the KEY and ABS bitmap words are kept as strings and not decoded.
            	dv.setEv(value);
            	}
	            catch(Exception e)
	            {
	            	
	            }  
            	continue;
            }
            else if (line.indexOf("KEY=")!=-1)
            {
            	try
            	{
            	String [] itemArray = line.split("=")[1].split(" ");
            	dv.setKeys(itemArray);
            	}
	            catch(Exception e)
	            {
	            	
	            }  
            	continue;
            }
            else if (line.indexOf("REL=")!=-1)
            {
            	try
            	{
            	value=line.split("=")[1];
            	dv.setRel(Integer.valueOf(value));
            	}
	            catch(Exception e)
	            {
	            	
	            }  
            	continue;
            }
            else if (line.indexOf("ABS=")!=-1)
            {
            	try
            	{
            	String [] itemArray = line.split("=")[1].split(" ");
            	dv.setAbs(itemArray);
            	}
	            catch(Exception e)
	            {
	            	
	            }  
            	continue;
            }
            else if (line.indexOf("MSC=")!=-1)
            {
            	try
            	{
            	value=line.split("=")[1];
            	dv.setMsc(Integer.valueOf(value));
            	}
	            catch(Exception e)
	            {
	            	
	            }  
            	continue;
            }
            else if (line.indexOf("LED=")!=-1)
            {
            	try
            	{
            	value=line.split("=")[1];
            	dv.setLed(Integer.valueOf(value,16));
            	}
	            catch(Exception e)
	            {
	            	
	            }  
            	continue;
            }
            
        }
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The child process is destroyed only after its output has been fully read and the reader
        // closed.
        process.destroy();
        return stringBuff.toString();
    }
    
    /**
     * A device qualifies when it has an ABS line and either an MSC value other than -1 or the hci
     * flag. The list follows HashMap iteration order, not the file's order.
     */
    public List<DeviceInfo> getJoystickDevices() {
        Iterator<Integer> it = devicesById.keySet().iterator(); 
        List<DeviceInfo> joysticks = new ArrayList<DeviceInfo>(); 
        while(it.hasNext()) { 
            Integer id = it.next();
            if (devicesById.get(id).getMsc()!=-1&&devicesById.get(id).getAbs()!=null)
            {
            	joysticks.add(devicesById.get(id));
            }
            else if (devicesById.get(id).isIshcidev()&&devicesById.get(id).getAbs()!=null)
            {
            	joysticks.add(devicesById.get(id));
            }
            
        } 
        return joysticks;
    }
    
    
}
