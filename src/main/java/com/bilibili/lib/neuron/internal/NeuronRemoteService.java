package com.bilibili.lib.neuron.internal;

/** Neuron's service in its own process (used when the delegate says hasIndependentProcess). */
public class NeuronRemoteService extends NeuronService {
}
