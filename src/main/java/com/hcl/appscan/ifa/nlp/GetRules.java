/*
 * Supplies rule names as a new mutable list; the language-level entry point returns the JavaScript
 * list.
 */
package com.hcl.appscan.ifa.nlp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetRules {
	/**
	 * Delegates to getJavaScriptRules, so this entry point returns only the JavaScript list.
	 */
	public List<String> getLangRules() {
		return getJavaScriptRules();
	}

	/**
	 * Copies the fixed-size Arrays.asList view into a new ArrayList on every call, so a caller may
	 * add or remove entries without affecting later calls. Besides client-side framework rules,
	 * the list also holds Node.js server-side names such as those for ExpressJS.
	 */
	public List<String> getJavaScriptRules() {
		// Entries are matched as whole strings, so spelling, case and punctuation must stay
		// exactly as written.
		List<String> rules = new ArrayList<String>(Arrays.asList("Allowing untrusted site by disabling followAllRedirects value",
				"Allowing untrusted site by passing user controlled input",
				"Angular Whitelist URL Using Open Communications",
				"Apache Cordova with wildcard found under Ionic whitelist allow field",
				"Bypass Security For Untrusted Items", "CSRF/XSRF protection disabled",
				"Deprecated call found: (ng-bind-html-unsafe)",
				"Direct DOM Manipulation Through (element)",
				"Direct DOM Manipulation Through (nativeElement) Or (appendChild)",
				"Disallow all dynamic URL protocols from being used",
				"Dynamically constructed formaction attribute",
				"HTML Injection using InnerHTML in VueJS",
				"HTML Injection using domPropsInnerHTML in VueJS",
				"HTML Injection using v-html in VueJS",
				"Handlebars HTML escaping is disabled",
				"Handlebars {{{var}}} declaration turns off escaping in templates",
				"Helmet expectCt check for certificate validation is disabled",
				"Injected PHP Server Side Code", "Insecure Event Transmission Policy",
				"Insecure PostMessage Target Origin in Javascript code",
				"Insecure Use of Document.Cookie", "Insecure Use of Document.Evaluate",
				"Insecure Use of Document.Write", "Insecure Use of ExecCommand",
				"Insecure Use of InnerHTML or OuterHTML", "Insecure Use of Window Navigate",
				"Insecure Use of Window Open",
				"Interpolate And Expression Unsafe, XSS Possible",
				"JQuery AJAX Call Missing dataFilter Function",
				"JQuery Ajax Calls Inconsistently Use Http And Https",
				"JQuery HTML Function Use", "JQuery Hidden Input Control Use",
				"JQuery Not Filtering AJAX Response",
				"JQuery Obtaining Scripts From A Third Party",
				"JQuery Potentially Setting An Attribute With Tainted Data",
				"JSONStore Unencrypted", "Javascript Allowed In URL Whitelist",
				"MooTools AJAX Response Automatically Evaluated",
				"MooTools Client Side Logging",
				"MooTools Element Creation Allows HREF Injection",
				"MooTools Element Creation Allows HTML Injection",
				"MooTools Element Set Method Allows HREF Injection",
				"MooTools Element Set Method Allows HTML Injection",
				"MooTools IFrame Creation Allows SRC Injection",
				"MooTools Possible Swiff Url Injection",
				"MooTools Possible Use Of Unvalidated Response Header",
				"MooTools Possibly Reading Insecure Data From A Cookie",
				"MooTools Possibly Writing Insecure Data To A Cookie",
				"MooTools Potentially Setting A Property With Tainted Data",
				"MooTools Swiff Allows Remote Scripting",
				"MooTools Swiff Allows Script Access", "MooTools Swiff Remoting Allowed",
				"MooTools Unsafe Cookie Options", "MooTools Unsafe JSON Decoding",
				"MooTools Unsafe Request.JSON",
				"Overriding the Mustache escape method is dangerous",
				"Potential XSS vulnerability detected in jQuery.append() method",
				"Potential bypass sanitizer detected in Ionic source code",
				"Potential code injection vulnerability in sandbox VM",
				"Potential insertAdjacentHtml XSS detected in JavaScript Code",
				"Reactnative: Disabling SSL pinning detected",
				"Reactnative: Open Communication detected",
				"Reactnative: Potential DataLeakage detected",
				"Reactnative: Potential XSS detected", "Reactnative: SQL injection detected",
				"Strict Contextual Escaping Bypass Vulnerable",
				"URL Injection using v-bind:href",
				"Unlimited resource allocation by setting allErrors to true",
				"Unsafe Angular Renderer2 API used", "Unsafe Whitelist In Use",
				"Use of JSON stringify in ReactJS while rendering the browser",
				"Use of URLSearchParams with potentially sensitive data",
				"Use of XmlHttpRequest Object",
				"Use of dangerouslySetInnerHTML attribute in ReactJS",
				"Web, Local Storage Insecure", "Worklight Client Validation Turned Off",
				"Worklight Encrypted Cache Hardcoded Key", "Add Trailers HTTP Response Splitting",
				"Add Trailers Sink",
				"Cookie is missing a security flag or has a flag set to an insecure value",
				"Data End Sink", "Data Render Sink", "Data Write Sink",
				"Disallow all raw URL entries from being used in ResourceNotFoundError objects",
				"Exec shell spawn discovered.", "Header Injection HTTP Response Splitting",
				"Hostname Redirect Sink", "Insecure Configuration of Disabling Escaping",
				"Insecure Configuration of Missing HTTPOnly Cookie Attribute",
				"Insecure Configuration of NODE_TLS_REJECT_UNAUTHORIZED",
				"Insecure Configuration of SSL Certificate Verification for Disabling Node-curl",
				"Insecure Configuration of Weak Hash Used",
				"Insecure Configuration of XSS Filter Turned Off",
				"Insecure Use of ExpressJS bodyParser",
				"Insecure Use of Handlebars Unescaped String", "Insecure Use of eval",
				"Node.JS requests with rejectUnauthorized as false",
				"Plain text secret for express session set to default value",
				"Potentially injectable SQL query discovered", "Redirect Sink",
				"Set Header HTTP Response Splitting", "Set Header Sink",
				"The Buffer() and SlowBuffer() constructor is not secure",
				"Unsafe algorithm is used in crypto createCipheriv",
				"Unserialize call with potential user-supplied data found",
				"Write Head HTTP Response Splitting", "Write Head Sink"));

		return rules;
	}
}
