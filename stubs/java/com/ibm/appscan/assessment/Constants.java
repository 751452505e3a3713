// Stand-in for the host: the severity names that findings carry.
package com.ibm.appscan.assessment;

public class Constants {
	public enum SEVERITY90 {
		Critical, High, Medium, Low, Info, NotVulnerable
	}
}
