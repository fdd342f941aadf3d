// The engine's script is not part of this project: under Robolectric the stand-in in stubs/
// (chat.phoenician.stubs.ShadowNodeRuntime and EngineStandIn) answers in its place.
