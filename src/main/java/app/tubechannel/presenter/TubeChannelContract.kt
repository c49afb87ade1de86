/*
 * Empty contract type that TubeChannelView is parameterized with; declares nothing.
 */
package app.tubechannel.presenter

interface TubeChannelContract
