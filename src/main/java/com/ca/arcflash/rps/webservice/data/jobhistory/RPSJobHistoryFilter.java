/*
 * An empty type with no fields or methods; instances carry no data.
 */
package com.ca.arcflash.rps.webservice.data.jobhistory;

public class RPSJobHistoryFilter {
}
