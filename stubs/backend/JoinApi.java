package backend;

/** The backend stand-in's endpoints for joining a school or class (jobs B1-B3). */
class JoinApi {
    static void register(Backend b) {
    }
}
