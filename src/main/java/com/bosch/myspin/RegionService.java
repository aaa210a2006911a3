package com.bosch.myspin;

import com.bosch.softtec.cloud.client.sdk.myspin.common.Region;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.apache.thrift.TException;

/**
 * Service giving regions, their info and their sessions. connect() can fail with IOException or a
 * Thrift TException.
 */
public interface RegionService extends BaseService {

	void connect() throws IOException, TException;

	/**
	 * Register packet listener for packet in given whitelist entry
	 * @param packetListener packet listener
	 * @param entry white list entry
	 */
	void register( PacketListener packetListener, WhitelistEntry entry );

	/**
	 * Get list of regions available in given service.
	 * 
	 * @return list of regions in current service
	 */
	List<Region> getRegions();

	/**
	 * get region information for given region
	 * 
	 * @param region region
	 * @return requested region info
	 */
	RegionInfo getRegionInfo( Region region );

	/**
	 * Sessions belonging to the given region.
	 */
	Set<RegionSession> getSessions(Region region);
}
