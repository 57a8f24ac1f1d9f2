/*
 * Stand-in for the myTarget ad SDK, which no package registry here serves: only the members that
 * MyTargetAds calls. No ad network is reached.
 */
package com.my.target.common.models;

/**
 * Why an ad could not be loaded.
 */
public interface IAdLoadingError {

	String getMessage();
}
