/*
 * Looks up a phone number among the stored door devices and the pmn devices, using
 * VdoorDataManager queries built from escaped SQL where strings. isDoorDevice and isPmnDevice
 * report a match. resolveCaller turns a match into an area and name display text, and getCallType
 * picks a label. Door devices are always checked before pmn devices.
 */
package com.ralmenix.vdoortr.managers;

import com.ralmenix.vdoortr.models.PmnDeviceModel;
import com.ralmenix.vdoortr.models.TerminalModel;

import java.util.List;

public class DeviceLookup {
	
/**
 * Lazily created by getInstance; the constructor is public, so other instances can also exist.
 */
private static DeviceLookup instance;
	
	public DeviceLookup(){
		
	}
	
	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * building an instance.
	 */
	public static DeviceLookup getInstance(){
		if(instance == null){
			synchronized(DeviceLookup.class){
				if(instance == null){
					instance = new DeviceLookup();
				}
			}
		}
		return instance;
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value){
		// For example, O'Neil becomes O''Neil. A null number returns null, which string
		// concatenation then writes as the text null in the where clause.
		return value == null ? null : value.replace("'", "''");
	}
	
	public boolean isDoorDevice(String number){
		List<TerminalModel> dataCenterList;
		VdoorDataManager dataManager = VdoorDataManager.getManager();
		String quoted = escapeSql(number);
		// Matches the number against either the number or the pstnNum column, so a device stored
		// under either one counts.
		String doorWhere = "number='"+quoted+"' or pstnNum='"+quoted+"'";
		dataCenterList = dataManager.queryDeviceData(doorWhere, null, "");
		if (dataCenterList.size() > 0){
			return true;
		}
		return false;
	}

	public boolean isPmnDevice(String number){
		List<PmnDeviceModel> pmnList;
		VdoorDataManager dataManager = VdoorDataManager.getManager();
		String pmnWhere = "number='"+escapeSql(number)+"'";
		pmnList = dataManager.queryAllPmnData(pmnWhere,null,"");
		if (pmnList.size() > 0){
			return true;
		}
		return false;
	}

	/**
	 * Returns the first matching door device as area name, a newline and then name, for example
	 * "Block A\nGate 1". Otherwise it tries the first matching pmn device in the same format. If
	 * neither matches, the number is returned unchanged.
	 */
	public String resolveCaller(String number){
		TerminalModel data;
		PmnDeviceModel pmndev;
		List<TerminalModel> dataCenterList;
		List<PmnDeviceModel> pmnList;
		VdoorDataManager dataManager = VdoorDataManager.getManager();
		String quoted = escapeSql(number);
		String doorWhere = "number='"+quoted+"' or pstnNum='"+quoted+"'";
		dataCenterList = dataManager.queryDeviceData(doorWhere, null, "");
		if (dataCenterList.size() > 0){
			data = dataCenterList.get(0);
			// A null first entry does not end the method; it falls through to the pmn lookup.
			if (data != null){
				number = data.getAreaName().concat("\n").concat(data.getName());
				return number;
			}
		}
		// Reuses the escaped number; pmn devices are matched on the number column only.
		String pmnWhere = "number='"+quoted+"'";
		pmnList = dataManager.queryAllPmnData(pmnWhere,null,"");
		if (pmnList.size() > 0){
			pmndev = pmnList.get(0);
			if (pmndev != null){
				number = pmndev.getAreaName().concat("\n").concat(pmndev.getName());
				return number;
			}
		}

		return number;
	}
	
	/**
	 * Door and pmn devices get the same label and any other number gets the second one. A number
	 * that is not a door device triggers a second query.
	 */
	public String getCallType(String number){
		String callType;
		if (isDoorDevice(number)){
			callType =  "门禁来电";
		}else if(isPmnDevice(number)){
			callType = "门禁来电";
		}else {
			callType = "电话来电";
		}
		return callType;
	}
}
