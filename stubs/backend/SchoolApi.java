package backend;

/** The backend stand-in's endpoints for running the school (jobs C1-C8). */
class SchoolApi {
    static void register(Backend b) {
    }
}
