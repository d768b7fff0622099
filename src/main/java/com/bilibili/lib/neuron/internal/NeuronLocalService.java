package com.bilibili.lib.neuron.internal;

/** Neuron's service in the app's own process. */
public class NeuronLocalService extends NeuronService {
}
