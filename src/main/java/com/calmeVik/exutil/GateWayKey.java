/*
 * Defines numeric constants as boxed Integers in two ranges. The device-type codes run from 1 to
 * 51, and several match string codes in CapacityKey, such as 20, 43 and 46. The product codes run
 * from 121 to 219.
 */
package com.calmeVik.exutil;

public class GateWayKey {
	
	public final static Integer ALARM = 1;

	public static final Integer WATCH = 11;

	public static final Integer CAMERA = 12;

	public static final Integer TEAPOT = 20;

	public static final Integer LAMP = 39;

	public static final Integer BUILDINGDEVICE = 43;

	public static final Integer SWEEP = 42;

	public static final Integer DRINKING = 44;

	public static final Integer H_ALARM = 5;

	public static final Integer SOCKET = 14;

	public static final Integer CURTAINS = 19;

	public static final Integer W_LAMP = 47;

	public static final Integer AC_CONTROL = 24;

	public static final Integer TV_CONTROL = 25;

	public static final Integer FAN = 51;

	public static final Integer PETMACHINE = 46;


	/**
	 * Values of 128 and above lie outside the range Integer.valueOf must cache. Comparing these
	 * constants with == against another boxed Integer can therefore be false even when the numbers
	 * match, so use equals or compare int values.
	 */
	public static final Integer ALARMPRODUCT = 150;
	
	public static final Integer ALARMBOXPRODUCT = 121;

	public static final Integer CAMERARODUCT = 123;

	public static final Integer CAMERAIPCW06RODUCT = 124;

	public static final Integer YZYPRODUCT = 125;

	public static final Integer CAMERAIPCW05RODUCT = 128;

	public static final Integer CAMERAD02RODUCT = 129;

	public static final Integer CAMERAA01RODUCT = 130;

	public static final Integer CAMERALEDRODUCT = 131;

	public static final Integer SWEEPPRODUCT = 138;

	public static final Integer WATERDISPENSERPRODUCT = 153;

	public static final Integer PETPRODUCT = 158;

	public static final Integer DEMORODUCT = 162;

	public static final Integer LIVETELECASTCAMERAPRODUCT = 164;

	public static final Integer CAMERAV200PRODUCT = 178;

	public static final Integer WIFIOPENDOORPRODUCT = 183;

	public static final Integer CAMERAPM25PRODUCT = 184;

	public static final Integer CAMERAPHOTOGRAPHPRODUCT = 185;

	public static final Integer SMARTHOMEMPRODUCT = 204;


	public static final Integer INFRAREDPRODUCT = 219;

}
